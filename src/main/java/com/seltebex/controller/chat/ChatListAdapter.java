/*
 * Binds ChatItems to chat_layout_cell rows. A message whose sender equals the stored email is
 * drawn on the user's side, and any other message on the other side. The list is the caller's own
 * ArrayList, held by reference, so the activity changes it and then calls notifyDataSetChanged.
 * Each row's views are looked up once in ViewHolder and reused as rows are recycled.
 */
package com.seltebex.controller.chat;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.ChatItems;
import com.seltebex.utils.Pref;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    /**
     * The same instance that the activity changes; it is not copied.
     */
    private ArrayList<ChatItems> items;
    private Context context;
    /**
     * Supplies the current user's email, which decides each row's side.
     */
    private Pref pref;

    public ChatListAdapter(ArrayList<ChatItems> items, Context context) {
        this.items = items;
        this.context = context;
        pref = new Pref(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_layout_cell, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ChatItems item = items.get(position);
        holder.tvChatTime.setText(item.getTime());
        holder.tvChatDtls.setText(item.getMsg());
        // Both branches set every visibility, colour, background and padding, because a recycled
        // row keeps whatever the previous item left on it.
        if (item.getSent_by().equals(pref.getEmail())) {
            holder.tvChatName.setVisibility(View.GONE);
            holder.llChat.setBackgroundResource(R.drawable.usear_chat);
            holder.flUsear.setVisibility(View.VISIBLE);
            holder.flOther.setVisibility(View.GONE);
            holder.tvChatName.setTextColor(Color.WHITE);
            holder.tvChatName.setVisibility(View.GONE);
            holder.tvChatTime.setTextColor(Color.WHITE);
            holder.tvChatDtls.setTextColor(Color.WHITE);
            // A right inset of 35 px shifts the user's own bubbles toward the right edge.
            holder.llContainerChat.setPadding(0,0,35,0);
        } else {
            // The name shown is always "SelteBex", whatever the item's own name field holds.
            holder.tvChatName.setText("SelteBex");
            holder.tvChatName.setVisibility(View.VISIBLE);
            holder.llChat.setBackgroundResource(R.drawable.others_chat);
            holder.flUsear.setVisibility(View.GONE);
            holder.flOther.setVisibility(View.VISIBLE);
            holder.tvChatName.setTextColor(Color.BLACK);
            holder.tvChatTime.setTextColor(Color.BLACK);
            holder.tvChatDtls.setTextColor(Color.BLACK);
            // A left inset of 35 px shifts other messages toward the left edge.
            holder.llContainerChat.setPadding(35,0,0,0);
        }
        // Tagging the row with its item lets later code read the item from the view.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once when it is created, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChatName, tvChatTime, tvChatDtls;
        public LinearLayout llChat,llContainerChat;
        public FrameLayout flUsear,flOther;

        public ViewHolder(View itemView) {
            super(itemView);
            tvChatName = (TextView) itemView.findViewById(R.id.tvChatName);
            tvChatTime = (TextView) itemView.findViewById(R.id.tvChatTime);
            tvChatDtls = (TextView) itemView.findViewById(R.id.tvChatDtls);
            llChat = (LinearLayout) itemView.findViewById(R.id.llChat);
            llContainerChat = (LinearLayout) itemView.findViewById(R.id.llContainerChat);
            flUsear = (FrameLayout) itemView.findViewById(R.id.flUsear);
            flOther = (FrameLayout) itemView.findViewById(R.id.flOther);
        }
    }
}
