/*
 * Lists the items of one product category. onCreate sets the title from "productName", reads the
 * category id from "productId" and, when online, starts GetProfileAsynctask. The background step
 * fetches ProductItems for that id. onPostExecute turns each element of the returned JSON array
 * into a ProductListModel, appends it to productListModels and sets a new
 * RecyclerAdpterForProductListing on the list. Because this activity hosts the adapter, tapping a
 * row opens PanchamiyaActivity.
 */
package com.seltebex.controller.exam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductItemListingActivity extends Activity {
    TextView mTvTitle;
    ImageView mBack;
    RecyclerView recyclerView;
    RecyclerAdpterForProductListing recyclerAdpterForProductListing;
    private ProgressDialog pd;
    ProgressDialog progressDialog;
    SharedPreferences prefer_login = null;
    /**
     * Filled only in onPostExecute; the adapter holds a reference to this same list.
     */
    ArrayList<ProductListModel> productListModels = new ArrayList<>();
    String id = "", result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_item_listing);
        prefer_login = getSharedPreferences("LOGIN", MODE_PRIVATE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_product);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBack = (ImageView) findViewById(R.id.back);
        mTvTitle.setText(getIntent().getStringExtra("productName"));
        // Read later by doInBackground through the outer instance when it builds the request URL.
        id = getIntent().getStringExtra("productId");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (Utils.isInternetConnectionAvailable(ProductItemListingActivity.this)) {
            new GetProfileAsynctask(ProductItemListingActivity.this, "customer/dashboard/ProductItems&id=" + id)
                    .execute(null, null,
                            null);

        } else {

            Utils.showInternetDailog(ProductItemListingActivity.this);
        }
    }

    class GetProfileAsynctask extends AsyncTask<Void, Void, String> {

        Context context;
        String action;

        public GetProfileAsynctask(Context context, String a) {
            this.context = context;
            this.action = a;
            // pd is the activity's field, shown here and dismissed in onPostExecute.
            pd = new ProgressDialog(context);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            JSONObject jsonObject = null;

            // For productId "12", the URL ends with the getJsonData part followed by "&id=12"; the
            // id is appended without encoding.
            result = Utils.readFromJson(jsonObject, "https://api.example/index.php/customer/dashboard/ProductItems" + Utils.getJsonData(context) + "&id=" + id, context);

            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            // Dismissed before any parsing, so the dialog closes whatever the response holds.
            pd.dismiss();
            if (s != null) {
                Log.d("Result", s);

                try {


                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // This local id shadows the activity's id field only inside the loop;
                        // optString gives "" for a missing key.
                        String id = jsonObject.optString("id");
                        String name = jsonObject.optString("name");
                        ProductListModel productListModel = new ProductListModel();
                        productListModel.setId(id);
                        productListModel.setName(name);
                        productListModels.add(productListModel);

                    }

                    // The adapter is created only after the whole array has been parsed. An empty
                    // array gives zero rows; a JSONException part-way leaves no adapter set,
                    // although the rows already parsed stay in productListModels.
                    recyclerAdpterForProductListing = new RecyclerAdpterForProductListing(productListModels, ProductItemListingActivity.this);
                    recyclerView.setAdapter(recyclerAdpterForProductListing);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                Utils.showDailog(context, "Problem in Network");

            }


            super.onPostExecute(s);
        }


    }
}
