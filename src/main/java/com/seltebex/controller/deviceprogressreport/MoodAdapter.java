/*
 * Adapts two parallel string lists to list rows. Row i shows dayCount[i] followed by " Days" and a
 * smiley chosen from the icon code iconList[i]. Rows are recycled with a ViewHolder stored as the
 * view's tag, and iconList must be at least as long as dayCount, because getCount uses dayCount.
 */
package com.seltebex.controller.deviceprogressreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.R;

import java.util.ArrayList;

public class MoodAdapter extends BaseAdapter {

    Context context;
    public LayoutInflater inflater = null;

    ArrayList<String> dayCount;
    ArrayList<String> iconList;

    /**
     * Index k holds the drawable getView picks for code k+1, and the last index holds the
     * fallback.
     */
    int[] moodArray = {R.drawable.unselected_smile_0, R.drawable.unselected_smile_1,
            R.drawable.unselected_smile_2, R.drawable.unselected_smile_3, R.drawable.unselected_smile_4};

    /**
     * Keeps the caller's list references, so changes to them show after notifyDataSetChanged.
     */
    public MoodAdapter(Context context, ArrayList<String> dayCount, ArrayList<String> iconList) {
        this.context = context;
        this.dayCount = dayCount;
        this.iconList = iconList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dayCount.size();
    }

    @Override
    public Object getItem(int position) {
        return dayCount.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A new row is inflated only when none is recycled; otherwise its cached views come from
        // the tag, avoiding repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_report_mood, null);
            viewHolder.tv_Days = (TextView) convertView.findViewById(R.id.tv_days);
            viewHolder.iv_MoodSmiley = (ImageView) convertView.findViewById(R.id.iv_smiley_mood);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, "5" is shown as "5 Days".
        viewHolder.tv_Days.setText(dayCount.get(position) + " Days");

        // Codes "1" to "4", ignoring case, map to smile_0 to smile_3; a code of "2" shows
        // unselected_smile_1.
        if (iconList.get(position).equalsIgnoreCase("1")) {
            viewHolder.iv_MoodSmiley.setBackgroundResource(R.drawable.unselected_smile_0);
        } else if (iconList.get(position).equalsIgnoreCase("2")) {
            viewHolder.iv_MoodSmiley.setBackgroundResource(R.drawable.unselected_smile_1);
        } else if (iconList.get(position).equalsIgnoreCase("3")) {
            viewHolder.iv_MoodSmiley.setBackgroundResource(R.drawable.unselected_smile_2);
        } else if (iconList.get(position).equalsIgnoreCase("4")) {
            viewHolder.iv_MoodSmiley.setBackgroundResource(R.drawable.unselected_smile_3);
        } else {
            viewHolder.iv_MoodSmiley.setBackgroundResource(R.drawable.unselected_smile_4);
        }


        return convertView;
    }

    class ViewHolder {
        TextView tv_Days;
        ImageView iv_MoodSmiley;
    }
}
