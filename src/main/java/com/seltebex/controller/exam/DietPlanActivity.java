/*
 * Shows the diet plan for one body type. The type arrives as the "result" intent extra,
 * GetDietPlan downloads every plan, and the object whose parakriti field matches the type is
 * turned into key-value rows for RecyclerAdpterForDiet. The download starts once, from onCreate,
 * and the task writes into the activity's pd, result and list fields.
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietPlanActivity extends Activity {
    RecyclerAdpterForDiet recyclerAdpterForDiet;
    RecyclerView recyclerView;
    /**
     * pd is assigned by the GetDietPlan constructor and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog,pd;
    SharedPreferences prefer_login = null;
    /**
     * The body type to match, compared without regard to case, so "kapha" matches a plan marked
     * "Kapha".
     */
    String result="";
    ImageView back;
    /**
     * Only ever appended to, so it holds the rows of every matching plan object.
     */
    ArrayList<DietModelClass> dietModelClassArrayList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_plan2);
        recyclerView=(RecyclerView)findViewById(R.id.rv_diet);
        back=(ImageView)findViewById(R.id.back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        prefer_login = getSharedPreferences("LOGIN", MODE_PRIVATE);
        // Null when the extra is absent. The task then still runs but shows nothing, not even the
        // network error.
        result=getIntent().getStringExtra("result");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (Utils.isInternetConnectionAvailable(this)) {
            new GetDietPlan(this,"customer/dashboard/PrakritiDiet"+Utils.getJsonData(this)).execute(null, null, null);
        } else {
            Utils.showInternetDailog(this);
        }
    }
    class GetDietPlan extends AsyncTask<Void, Void, String> {

        Context context;
        String action;
        public GetDietPlan(Context context, String action) {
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
            return Utils.readFromJson(json, "https://portal.example/index.php/customer/dashboard/PrakritiDiet"+  Utils.getJsonData(DietPlanActivity.this), context);
        }
        @Override
        protected void onPostExecute(String result1) {
            pd.dismiss();
            if(result!=null){
                if (result1 != null) {
                    Log.d("Result", result + "");
                    try {
                        JSONArray jsonArray=new JSONArray(result1);
                        if(jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each matching object adds all of its keys as rows, parakriti
                                // itself included, in the order keys() yields them.
                                if (jsonObject.optString("parakriti").equalsIgnoreCase(result)) {
                                    Iterator<String> iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jsonObject.optString(key);
                                        DietModelClass dietModelClass = new DietModelClass();
                                        dietModelClass.setKey(key);
                                        dietModelClass.setValue(value);
                                        dietModelClassArrayList.add(dietModelClass);
                                    }
                                    // The adapter is rebuilt after each matching object, so with
                                    // several matches the list shows the combined rows of all of
                                    // them.
                                    recyclerAdpterForDiet = new RecyclerAdpterForDiet(DietPlanActivity.this, dietModelClassArrayList);
                                    recyclerView.setAdapter(recyclerAdpterForDiet);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged. Rows added before the error stay in
                        // the list, but no new adapter is set for them.
                        e.printStackTrace();
                    }
                } else {
                    Utils.showDailog(context, "Problem in Network");
                }

            }
            super.onPostExecute(result);
        }
    }
}
