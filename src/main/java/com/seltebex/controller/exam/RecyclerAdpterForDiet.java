/*
 * Shows DietModelClass entries as key/value rows in the diet_row layout. The constructor removes
 * the first two entries, and each bind reads the key and value of the entry at the row's position.
 */
package com.seltebex.controller.exam;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltebex.R;

import java.util.ArrayList;

public class RecyclerAdpterForDiet extends RecyclerView.Adapter<RecyclerAdpterForDiet.ItemViewHolder> {
    Activity actiity;
    ArrayList<DietModelClass> dietModelClassArrayList;

    /**
     * The passed list needs at least two entries, since remove(0) on a shorter list throws
     * IndexOutOfBoundsException. The adapter keeps the same list reference, so the caller's list
     * also loses those entries: a list of five shows three rows.
     */
    public RecyclerAdpterForDiet(Activity actiity, ArrayList<DietModelClass> dietModelClassArrayList) {
        this.actiity = actiity;
        this.dietModelClassArrayList = dietModelClassArrayList;
        // The first two entries of the passed list are dropped and not shown
        dietModelClassArrayList.remove(0);
        dietModelClassArrayList.remove(0);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_row, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Rows map one-to-one onto the shortened list, so position 0 shows what was the third
        // entry passed in.
        holder.key.setText(dietModelClassArrayList.get(position).getKey());
        holder.value.setText(dietModelClassArrayList.get(position).getValue());

    }

    @Override
    public int getItemCount() {
        return dietModelClassArrayList.size();
    }

    /**
     * Holds the key and value text views of one row; mLayout is looked up but not read by this
     * adapter.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView key, value;
        LinearLayout mLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            key = (TextView) itemView.findViewById(R.id.tv_key);
            value = (TextView) itemView.findViewById(R.id.tv_value);
            mLayout = (LinearLayout) itemView.findViewById(R.id.container);

        }
    }
}
