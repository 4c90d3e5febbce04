/*
 * Shows the detail screen for one product, named by the "productName" intent extra. onCreate binds
 * the views and wires the back and dosage buttons. When a connection is available it starts
 * GetProfileAsynctask with that name; otherwise it only shows the no-internet dialog. The task
 * keeps the shared pd dialog open while the request runs. It then fills either the ingredients and
 * benefits views or a description view from the first object of the returned JSON array, and the
 * dosage button passes the same name on to DosageActivity.
 */
package com.seltebex.controller.exam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.utils.Utils;
import com.seltebex.utils.YWCookieStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanchamiyaActivity extends Activity {
    TextView tvTitle;
    ImageView mBack;
    String productName = "";
    ProgressDialog progressDialog;
    SharedPreferences prefer_login = null;
    public static YWCookieStore myCookieStore = null;
    ProgressDialog pd;
    TextView mTvIngridient, mTvBenefit, mTvIngredientsTitle;
    Button btnViewDosage;
    LinearLayout benefitsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panchamiya);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The name is used three ways: as the screen title, as the name parameter of the request,
        // and as the extra handed to DosageActivity.
        productName = getIntent().getStringExtra("productName");
        mBack = (ImageView) findViewById(R.id.back);
        Log.d("Productname", productName);
        tvTitle.setText(productName);
        mTvIngridient = (TextView) findViewById(R.id.tv_ingredient);
        prefer_login = getSharedPreferences("LOGIN", MODE_PRIVATE);
        mTvBenefit = (TextView) findViewById(R.id.tv_benefit);
        btnViewDosage = (Button) findViewById(R.id.dosage);
        mTvIngredientsTitle = (TextView) findViewById(R.id.ingrdeients_title);
        benefitsContainer = (LinearLayout) findViewById(R.id.benefits_container);
        // Opens the dosage screen for the product shown here by forwarding its name under the same
        // "productName" key.
        btnViewDosage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PanchamiyaActivity.this, DosageActivity.class);
                intent.putExtra("productName",productName);
                startActivity(intent);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onBackPressed();

            }
        });
        if (Utils.isInternetConnectionAvailable(PanchamiyaActivity
                .this)) {
            // The name is encoded, spaces as %20: "Green Tea" becomes "Green%20Tea", and "&", "+"
            // or "#" reach the portal as they are.
            new GetProfileAsynctask(PanchamiyaActivity.this, "customer/dashboard/ProductBenifit" + Utils.getJsonData(PanchamiyaActivity.this) + "&name=" + Uri.encode(productName.trim()))

                    .execute(null, null, null);

        } else {
            Utils.showInternetDailog(PanchamiyaActivity.this);
        }


    }

    /**
     * Runs the product-benefit request off the UI thread. It is built and executed from onCreate,
     * so the dialog in its constructor is shown on the UI thread before the background work
     * starts.
     */
    class GetProfileAsynctask extends AsyncTask<Void, Void, String> {

        Context context;
        String action;

        public GetProfileAsynctask(Context context, String a) {
            this.context = context;
            this.action = a;
            // pd belongs to the activity, so the dialog opened here is the same one onPostExecute
            // dismisses.
            pd = new ProgressDialog(context);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            JSONObject jsonObject = null;
            // The URL is the base address, then the Utils.getJsonData(context) part, then "&name="
            // with the trimmed, encoded product name; a null result is reported in onPostExecute
            // as a network problem.
            result = Utils.readFromJson(jsonObject, "https://api.example/index.php/customer/dashboard/ProductBenifit" + Utils.getJsonData(context) + "&name=" + Uri.encode(productName.trim()), context);
            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed first, so it closes on success, on a parse failure and on a
            // null result alike.
            pd.dismiss();
            if (s != null) {
                Log.d("Result", s);

                try {


                    // Only the first array element is read. An empty array or a body that is not
                    // an array throws JSONException, which is caught below and leaves the views as
                    // the layout set them.
                    JSONObject jsonObject = new JSONArray(s).getJSONObject(0);

                    if (jsonObject.has("ingredients")) {
                        String ingredients = jsonObject.optString("ingredients");
                        // optString returns "" when "benefit" is missing, so the benefit view is
                        // then cleared rather than left untouched.
                        String benefits = jsonObject.optString("benefit");


                        mTvBenefit.setText(benefits);
                        mTvIngridient.setText(ingredients);
                        btnViewDosage.setVisibility(View.VISIBLE);
                        benefitsContainer.setVisibility(View.VISIBLE);
                    }
                    // This check runs after the ingredients branch. If both keys are present the
                    // description wins: the ingredient view gets the description text, its title
                    // becomes "Description", and the dosage button and benefits are hidden again.
                    if (jsonObject.has("Description")) {

                        String description = jsonObject.optString("Description");
                        btnViewDosage.setVisibility(View.GONE);
                        benefitsContainer.setVisibility(View.GONE);
                        mTvIngridient.setText(description);
                        mTvIngredientsTitle.setText("Description");
                        mTvIngredientsTitle.setVisibility(View.VISIBLE);
                    }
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
