/*
 * Runs a body-type questionnaire. Each resume, and the reset button, downloads the question list;
 * GetProfileAsynctask parses it into questionModels and hands it to RecyclerViewForQuestion, and
 * answers are stored back through setAnswer. Save counts the answers for each type, picks one
 * dominant type, stores it with SPreference and sends it in SetResult, whose response opens
 * ResusltActivity. questionModels, the three counters and result are activity fields shared
 * between the click handlers and both tasks.
 */
package com.seltebex.controller.exam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.seltebex.R;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.utils.SPreference;
import com.seltebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnoseActivity extends Activity {
    RecyclerView recyclerView;
    Button btnSave, btnReset;
    RecyclerViewForQuestion recyclerViewForQuestion;
    SharedPreferences prefer_login = null;
    ProgressDialog progressDialog;
    /**
     * Cleared and refilled on every successful load, so answers given before a reload are lost.
     * The adapter receives this same list object.
     */
    ArrayList<QuestionModel> questionModels = new ArrayList<>();
    /**
     * Zeroed at the start of every save and recounted from questionModels, so repeated saves do
     * not add up.
     */
    int vataCount = 0, pittacount = 0, kaphacount = 0;
    /**
     * Holds the chosen type in lower case ("vata", "pitta" or "kapha"). SetResult reads this field
     * in its background step instead of taking it as a parameter.
     */
    String result = "";
    ImageButton mDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose);
        prefer_login = getSharedPreferences("LOGIN", MODE_PRIVATE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_qus);
        btnSave = (Button) findViewById(R.id.save);
        btnReset = (Button) findViewById(R.id.reset);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDashboard = (ImageButton)findViewById(R.id.button_dashboard);
        mDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(DiagnoseActivity.this, MainActivity.class);
                DiagnoseActivity.this.startActivity(mainIntent);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vataCount = 0;
                pittacount = 0;
                kaphacount = 0;
                for (int i = 0; i < questionModels.size(); i++) {
                    QuestionModel questionModel = questionModels.get(i);
                    // Unanswered questions keep a null answer and are skipped, as is any answer
                    // other than the three type names.
                    if (questionModel.getAnswer() != null) {
                        if (questionModel.getAnswer().equals("vata")) {
                            vataCount = vataCount + 1;
                        } else if (questionModel.getAnswer().equals("pitta")) {
                            pittacount = pittacount + 1;
                        } else if (questionModel.getAnswer().equals("kapha")) {
                            kaphacount = kaphacount + 1;
                        }
                    }
                }
                Log.d("Result", "Vata =" + vataCount);
                Log.d("Result", "pita =" + pittacount);
                Log.d("Result", "kapha =" + kaphacount);
                // Save goes ahead only when exactly ten answers fall into the three types.
                // Otherwise a toast asks for the rest, and nothing is stored or sent.
                if ((vataCount + kaphacount + pittacount) == 10) {

                    // Pick the dominant type; ties go to kapha, or to pitta when vata and pitta tie above kapha
                    if (vataCount >= pittacount) {
                        if (vataCount > pittacount) {
                            if (vataCount >= kaphacount) {
                                if (vataCount > kaphacount) {
                                    result = "vata";
                                } else {
                                    result = "kapha";
                                }

                            } else {
                                result = "kapha";
                            }
                        } else {
                            if (vataCount > kaphacount) {
                                result = "pitta";
                            } else {
                                result = "kapha";
                            }
                        }
                    } else {
                        if (pittacount >= kaphacount) {
                            if (pittacount > kaphacount) {
                                result = "pitta";
                            } else {
                                result = "kapha";
                            }
                        } else {
                            result = "kapha";
                        }
                    }
                    // The type is stored locally before the request is made, so DosageActivity can
                    // show it whatever the upload returns.
                    SPreference.getinstance().setBodyType(DiagnoseActivity.this, result);
                    Log.d("Result", result + "");
                    // SetResult is started only after result has been set, and its background step
                    // depends on that when it capitalises the first letter.
                    new SetResult(DiagnoseActivity.this, "customer/dashboard/PrakritiResult?result=" + result).execute(null, null, null);
                } else {
                    Toast.makeText(getApplicationContext(), "Please give answer of all questionn", Toast.LENGTH_LONG).show();
                }

            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetConnectionAvailable(DiagnoseActivity.this)) {
                    new GetProfileAsynctask(DiagnoseActivity.this, "customer/dashboard/PrakritiAnalysis").execute(null, null, null);
                } else {
                    Utils.showInternetDailog(DiagnoseActivity.this);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Questions reload on every resume, including the return from ResusltActivity, so the form
        // starts again with no answers recorded.
        if (Utils.isInternetConnectionAvailable(DiagnoseActivity.this)) {
            vataCount = 0;
            pittacount = 0;
            kaphacount = 0;
            new GetProfileAsynctask(DiagnoseActivity.this, "customer/dashboard/PrakritiAnalysis").execute(null, null, null);
        } else {
            Utils.showInternetDailog(DiagnoseActivity.this);
        }
    }

    /**
     * Loads the question list behind a blocking dialog that the constructor shows, so the task
     * must be created on the main thread.
     */
    class GetProfileAsynctask extends AsyncTask<Void, Void, String> {

        Context context;
        String action;
        /**
         * Each task keeps its own dialog, so a second load started while one is pending (on a
         * resume) does not lose the first one's.
         */
        private ProgressDialog pd;

        public GetProfileAsynctask(Context context, String action) {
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
            // Runs off the main thread. Whatever Utils.readFromJson returns, null included, goes
            // to onPostExecute.
            return Utils.readFromJson(json, "https://portal.example/index.php/customer/dashboard/PrakritiAnalysis" + Utils.getJsonData(context), context);

        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            questionModels.clear();
            if (result != null) {
                Log.d("Result", result + "");
                try {
                    // Expects a JSON array of objects, each holding questions, vata, pitta and
                    // kapha strings. getString throws on a missing key, which stops parsing and
                    // skips the adapter update.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        QuestionModel questionModel = new QuestionModel();
                        questionModel.setQuestions(jsonObject.getString("questions"));
                        questionModel.setVata(jsonObject.getString("vata"));
                        questionModel.setPitta(jsonObject.getString("pitta"));
                        questionModel.setKapha(jsonObject.getString("kapha"));
                        questionModels.add(questionModel);
                    }
                    recyclerViewForQuestion = new RecyclerViewForQuestion(questionModels, DiagnoseActivity.this);
                    recyclerView.setAdapter(recyclerViewForQuestion);
                    // Caching one view per question keeps rows that scroll off screen from being
                    // rebound.
                    recyclerView.setItemViewCacheSize(questionModels.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showDailog(context, "Problem in Network");
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Uploads the chosen type and then opens ResusltActivity with the server's reply.
     */
    class SetResult extends AsyncTask<Void, Void, String> {

        Context context;
        String action;
        private ProgressDialog pd;

        public SetResult(Context context, String action) {
            this.context = context;
            this.action = action;
            pd = new ProgressDialog(context);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Capitalises the first letter for the server, so "pitta" becomes "Pitta". The result
            // field is always set before this task starts.
            String firstCapital = result.substring(0, 1).toUpperCase() + result.substring(1);
            Log.d("Result", firstCapital);
            JSONObject json = null;
            return Utils.readFromJson(json, "https://portal.example/index.php/customer/dashboard/PrakritiResult?result=" + firstCapital, context);

        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            Log.d("Result", result + "");
            super.onPostExecute(result);
            // The parameter here shadows the result field and carries the raw server reply, which
            // is passed on as it is, null included, under the "result" extra.
            Intent intent = new Intent(DiagnoseActivity.this, ResusltActivity.class);
            intent.putExtra("result", result);
            DiagnoseActivity.this.startActivity(intent);
        }
    }

    /**
     * Records an answer for the question at a list position. The position must be valid for the
     * current questionModels, or get throws.
     */
    public void setAnswer(int position, String answer) {
        questionModels.get(position).setAnswer(answer);
    }

}
