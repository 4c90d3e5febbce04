/*
 * A RecyclerView adapter that shows each notification's message next to its 1-based row number.
 * Rows are inflated from row_notifation, and ContactViewHolder caches the two text views so
 * binding only sets their text.
 */
package com.seltebex.controller.Notifications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltebex.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ContactViewHolder> {


    Context context;
    public LayoutInflater inflater=null;
    ArrayList<com.seltebex.model.Notification.Notification> arr;
    /**
     * Holds the number of the row bound most recently, overwritten on each bind.
     */
    String postion="";

    public NotificationAdapter(Context context, ArrayList<com.seltebex.model.Notification.Notification> arr) {
        this.context = context;
        this.arr = arr;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return arr.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, final int i) {

        // Positions start at 0, so position 0 shows "1" and position 4 shows "5".
        postion=i+1+"";
        // Concatenating with "" shows a null message as the text "null".
        contactViewHolder.tv_notification.setText(""+arr.get(i).getMessage());
        contactViewHolder.tv_number.setText(""+postion);

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches row views itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.row_notifation, viewGroup, false);

        return new ContactViewHolder(itemView);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {


        TextView tv_notification,tv_number;

        public ContactViewHolder(View v) {
            super(v);

            tv_notification                 = (TextView) v.findViewById(R.id.tv_notification);
            tv_number                     = (TextView) v.findViewById(R.id.tv_number);

        }
    }

}
