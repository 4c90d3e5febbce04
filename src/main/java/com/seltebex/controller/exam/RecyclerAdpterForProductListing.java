/*
 * Shows product names in product_row rows and sends a tap on a row to the next screen in the
 * browse chain. The host activity decides where that is: ProductListingActivity leads to
 * ProductItemListingActivity, and ProductItemListingActivity leads to PanchamiyaActivity. Both
 * extras carry the tapped row's id and name.
 */
package com.seltebex.controller.exam;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltebex.R;

import java.util.ArrayList;

public class RecyclerAdpterForProductListing extends RecyclerView.Adapter<RecyclerAdpterForProductListing.ItemViewHolder> {
    ArrayList<ProductListModel> productListModels;
    Activity activity;

    public RecyclerAdpterForProductListing(ArrayList<ProductListModel> productListModels, Activity activity) {
        this.productListModels = productListModels;
        this.activity = activity;

        // Logs how many rows the adapter starts with.
        Log.d("Size", String.valueOf(productListModels.size()));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_row, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.productName.setText(productListModels.get(position).getName());
        // The listener captures the bound position, so the tap reads the model at the position it
        // was bound with.
        holder.productNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen depends on which listing hosts this adapter
                Intent intent = null;
                // Both checks are separate ifs; the host can only be one of these activities, so
                // at most one of them sets the intent.
                if (activity instanceof ProductListingActivity) {
                    intent = new Intent(activity, ProductItemListingActivity.class);
                }
                if (activity instanceof ProductItemListingActivity) {
                    intent = new Intent(activity, PanchamiyaActivity.class);
                }
                // "productId" is read by ProductItemListingActivity and "productName" by both next
                // screens as their title.
                intent.putExtra("productId", productListModels.get(position).getId());
                intent.putExtra("productName", productListModels.get(position).getName());
                activity.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {
        return productListModels.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView productName;
        protected LinearLayout productNameContainer;


        public ItemViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.tv_product_name);
            productNameContainer = (LinearLayout) itemView.findViewById(R.id.container);

        }
    }
}
