/*
 * Shows the top-level product list and needs no intent extras. When a connection is available,
 * onCreate starts GetProfileAsynctask. Its background step fetches Products, and onPostExecute
 * builds one ProductListModel per JSON array element (id and name) and sets a
 * RecyclerAdpterForProductListing. Because this activity hosts the adapter, tapping a row opens
 * ProductItemListingActivity for that product.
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

import com.seltebex.R;
import com.seltebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListingActivity extends Activity {
    ImageView mBack;
    RecyclerView recyclerView;
    RecyclerAdpterForProductListing recyclerAdpterForProductListing;
    private ProgressDialog pd;
    ProgressDialog progressDialog;
    SharedPreferences prefer_login = null;
    ArrayList<ProductListModel> productListModels = new ArrayList<>();
    String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_listing);
        prefer_login = getSharedPreferences("LOGIN", MODE_PRIVATE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_product);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (Utils.isInternetConnectionAvailable(
                ProductListingActivity.this)) {
            new GetProfileAsynctask(ProductListingActivity.this, "customer/dashboard/Products")
                    .execute(null, null,
                            null);

        } else {

            Utils.showInternetDailog(
                    ProductListingActivity.this);
        }
    }

    class GetProfileAsynctask extends AsyncTask<Void, Void, String> {

        Context context;
        String action;

        public GetProfileAsynctask(Context context, String a) {
            this.context = context;
            this.action = a;
            // The dialog stays up until onPostExecute dismisses it, since it is not cancelable.
            pd = new ProgressDialog(context);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            JSONObject jsonObject = null;

            // The URL is the base address followed only by the Utils.getJsonData(context) part; no
            // product id or name is added at this level.
            result = Utils.readFromJson(jsonObject, "https://api.example/index.php/customer/dashboard/Products" + Utils.getJsonData(context), context);

            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            if (s != null) {
                Log.d("Result", s);

                try {


                    // A body that is not a JSON array throws JSONException, which is caught below,
                    // and no adapter is set.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.optString("id");
                        String name = jsonObject.optString("name");
                        ProductListModel productListModel = new ProductListModel();
                        productListModel.setId(id);
                        productListModel.setName(name);
                        productListModels.add(productListModel);

                    }

                    // The adapter is handed this activity, so each row's tap opens
                    // ProductItemListingActivity with the row's id and name.
                    recyclerAdpterForProductListing = new RecyclerAdpterForProductListing(productListModels, ProductListingActivity.this);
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
