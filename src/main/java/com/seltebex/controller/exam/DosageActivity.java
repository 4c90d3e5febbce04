/*
 * Shows the dosage of one product together with the user's stored body type. onCreate starts
 * GetDosage for the product named in the intent extra. Its onPostExecute fills the dosage text
 * from the reply and the body type from SPreference, which DiagnoseActivity writes.
 */
package com.seltebex.controller.exam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.utils.SPreference;
import com.seltebex.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DosageActivity extends Activity {
    TextView mTvDosage, mTvBodyType;
    ImageView mBack;
    /**
     * pd is created and shown by the GetDosage constructor and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog, pd;
    SharedPreferences prefer_login = null;
    /**
     * Read once in onCreate and read again by doInBackground to build the request, so the same
     * name is sent both times.
     */
    String productName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosage);
        mTvDosage = (TextView) findViewById(R.id.tv_dosage);
        mTvBodyType = (TextView) findViewById(R.id.tv_body_type);
        productName = getIntent().getStringExtra("productName");
        prefer_login = getSharedPreferences("LOGIN", MODE_PRIVATE);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (Utils.isInternetConnectionAvailable(this)) {
            // The "productName" extra is required, because trim on null throws. The name is
            // encoded: "Tulsi Drops" becomes "Tulsi%20Drops", and "&", "+" or "#" reach the
            // portal as they are.
            new GetDosage(this, "customer/dashboard/ProductPrescription" + Utils.getJsonData(this) + "&name=" + Uri.encode(productName.trim())).execute(null, null, null);
        } else {
            Utils.showInternetDailog(this);
        }
    }

    class GetDosage extends AsyncTask<Void, Void, String> {

        Context context;
        String action;

        /**
         * Shows a non-cancellable dialog at once, so the task must be built on the main thread.
         */
        public GetDosage(Context context, String action) {
            this.context = context;
            this.action = action;
            pd = new ProgressDialog(context);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            JSONObject json = null;
            // The name is trimmed and encoded again here, the same way as in the action string
            // built in onCreate.
            return Utils.readFromJson(json, "https://portal.example/index.php/customer/dashboard/ProductPrescription" + Utils.getJsonData(DosageActivity.this) + "&name=" + Uri.encode(productName.trim()), context);
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();

            if (result != null) {
                Log.d("Result", result + "");
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Only the first element of the reply array is used. An empty array throws
                    // here, the exception is logged, and both text views stay unchanged.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    jsonObject.optString("prakriti");
                    // The key "Dosage" is case-sensitive. If it is missing, optString returns
                    // empty text.
                    String dosage = jsonObject.optString("Dosage");
                    mTvDosage.setText(dosage);
                    String prakrititype = SPreference.getinstance().getBodyType(DosageActivity.this);
                    // Capitalises the stored type, so "vata" is shown as "Your body type is :-
                    // Vata".
                    mTvBodyType.setText("Your body type is :- "+prakrititype.substring(0, 1).toUpperCase() + prakrititype.substring(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showDailog(context, "Problem in Network");
            }

            super.onPostExecute(result);
        }
    }
}
