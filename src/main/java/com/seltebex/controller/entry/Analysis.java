/*
 * Shows one month of glucose readings as a pie chart of high, normal and low counts, min and max
 * labels, and a list with one row per day. onCreate binds the views, sets up the chart, sets
 * selectedMonthNo and selectedYear to the current month and starts a GetGlucoseAnalysis load. The
 * previous and next arrows step those two fields, relabel the month and start a new load. The
 * background task builds its request from the same two fields. Its onPostExecute fills the pie
 * through setData, sets the labels and builds a day-by-day list that is sorted and handed to a
 * fresh adapter. The shared pd field holds the dialog of the latest load, dismissed when it
 * finishes or in onDestroy.
 */
package com.seltebex.controller.entry;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.imanoweb.calendarview.CustomCalendarView;
import com.roomorama.caldroid.CaldroidFragment;
import com.seltebex.R;
import com.seltebex.controller.calender.RecyclerAdapterCalender;
import com.seltebex.model.newentry.GlucometerModel;
import com.seltebex.model.newentry.ShowReportModel;
import com.seltebex.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Analysis extends FragmentActivity {
    /**
     * Progress dialog of the most recently created GetGlucoseAnalysis. Each new task overwrites
     * it, so onPostExecute and onDestroy dismiss whichever dialog was shown last.
     */
    ProgressDialog pd;
    RecyclerView mRecyclerViewList;
    RecyclerAdapterCalender mRecyclerAdapterCalender;
    TextView mTvNext;
    TextView mTvPrev;
    TextView mTvMonth;
    private CaldroidFragment caldroidFragment;
    private CustomCalendarView calendarView;
    TextView title;
    Utils utils;
    /**
     * 1-based month, 1 to 12. The arrow handlers keep it in that range by wrapping and moving
     * selectedYear, and the background task reads it when it runs.
     */
    int selectedMonthNo = 0;
    /**
     * Rebuilt on every successful load: cleared, filled with one placeholder per day, then
     * overwritten by readings.
     */
    ArrayList<GlucometerModel> glucometerModelArrayList = new ArrayList<>();
    int selectedYear = 0;
    TextView mTvHigh,mTvLow,mTvNormal,mTvMax,mTvMin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        mRecyclerViewList = (RecyclerView)findViewById(R.id.list);

        mTvPrev = (TextView)findViewById(R.id.tv_prev);
        mTvNext = (TextView)findViewById(R.id.tv_next);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerViewList.setLayoutManager(linearLayoutManager);


        Calendar cal = Calendar.getInstance();
        utils = new Utils();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        month_date.format(cal.getTime());
        title=(TextView)findViewById(R.id.title);
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String month_no = sdf.format(cal.getTime());
        mTvHigh = (TextView)findViewById(R.id.tv_high);
        mTvLow = (TextView)findViewById(R.id.tv_low);
        mTvNormal = (TextView)findViewById(R.id.tv_normal);
        mTvMax = (TextView)findViewById(R.id.tv_highest);
        mTvMin = (TextView)findViewById(R.id.tv_lowest);
        mTvMonth = (TextView)findViewById(R.id.tv_month);
        // "MM" gives a zero-padded month such as "09", which parses to 9, matching the 1-based
        // convention of selectedMonthNo.
        selectedMonthNo = Integer.parseInt(month_no);
        setMonthName();

        selectedYear = cal.get(Calendar.YEAR);
        utils.getMonthStartDate(selectedMonthNo,2017 );
        String endDate = utils.getMonthEndDate(11,2017 );
        Log.d("EndDay",utils.getDayByDate(endDate));

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChart = (PieChart) findViewById(R.id.chart1);
        mChart.setUsePercentValues(false);
        mChart. getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(68f);
        mChart.setRotationEnabled(true);
        mChart.setTransparentCircleRadius(61f);

        mChart.setRotationAngle(0);
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setEntryLabelColor(Color.WHITE);

        // A label size of 0, with values turned off in setData, leaves the slices unlabelled; the
        // counts appear in the TextViews instead.
        mChart.setEntryLabelTextSize(0);
        String url = "customer/dashboard/ProductPrescriptionglucoseAnalysis?start_date=2017-09-01&end_date=2017-09-30";
        // The first load must come after selectedMonthNo and selectedYear are assigned above,
        // because doInBackground builds its dates from those fields.
        new GetGlucoseAnalysis(this,url).execute(null,null,null);

        mTvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping back from January wraps to December of the previous year, e.g. month 1
                // of 2018 becomes month 12 of 2017.
                if(selectedMonthNo==1)
                {
                    selectedMonthNo = 12;
                    selectedYear = selectedYear-1;
                }
                else
                {
                    selectedMonthNo = selectedMonthNo-1;
                }

                Log.d("enddate1",utils.getMonthStartDate(selectedMonthNo,selectedYear ));
                Log.d("enddate1",utils.getMonthEndDate(selectedMonthNo,selectedYear));
                // The label is set before the load starts, so the new month name is visible while
                // the dialog is up.
                setMonthName();
                String url1 = "customer/dashboard/ProductPrescriptionglucoseAnalysis?start_date=2017-09-01&end_date=2017-09-30";

                new GetGlucoseAnalysis(Analysis.this,url1).execute(null,null,null);
            }
        });

        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stepping forward from December wraps to January of the next year, e.g. month 12
                // of 2017 becomes month 1 of 2018.
                if(selectedMonthNo==12)
                {
                    selectedMonthNo = 1;
                    selectedYear = selectedYear+1;
                }
                else
                {
                    selectedMonthNo = selectedMonthNo+1;
                }

                Log.d("enddate1",utils.getMonthStartDate(selectedMonthNo,selectedYear ));
                Log.d("enddate1",utils.getMonthEndDate(selectedMonthNo,selectedYear ));
                setMonthName();
                String url1 = "customer/dashboard/ProductPrescriptionglucoseAnalysis?start_date=2017-09-01&end_date=2017-09-30";

                new GetGlucoseAnalysis(Analysis.this,url1).execute(null,null,null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A load still running leaves its dialog on this window; it is closed here so it does
        // not leak, and the later dismiss in onPostExecute does nothing.
        if (pd != null)
            pd.dismiss();
        super.onDestroy();
    }

    /**
     * Formats only the month name, so the year stays out of the title and the month label.
     */
    public void setMonthName()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");

        // Calendar.MONTH is 0-based, so month 3 (March) is set as 2. The day goes to 1 first, so
        // the 31st does not roll into the next month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, selectedMonthNo - 1);
        String month_name = month_date.format(cal.getTime());
        title.setText("Analysis for "+month_name);
        mTvMonth.setText(month_name);
    }
    private PieChart mChart;

    /**
     * Resources.getColor with a Theme exists from API 23 (M). Older versions fall back to the
     * one-argument form.
     */
    public int getAppColor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return getResources().getColor(id, getTheme());
        else
            return getResources().getColor(id);
    }
    /**
     * Each argument must be a numeric string. Float.parseFloat throws NumberFormatException on
     * text such as "", which optString returns for a missing key.
     */
    private void setData(String high, String normal, String low) {

        // Colors are applied by entry index, so this order (high, normal, low) must match the
        // order in which the entries are added below.
        int[] pieColors = new int[]{getAppColor(R.color.high),getAppColor(R.color.normal), getAppColor(R.color.low)};
        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(Float.parseFloat(high)));

        entries.add(new PieEntry(Float.parseFloat(normal)));

        entries.add(new PieEntry(Float.parseFloat(low)));

        PieDataSet dataSet = new PieDataSet(entries, "Disease Name");

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);

        dataSet.setColors(pieColors);

        PieData data = new PieData(dataSet);


        mChart.setData(data);
        mChart.getLegend().setEnabled(false);
        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }



    /**
     * Builds a date-to-background map from the "date_values" extra, coloring each day by its value
     * band: up to 70 is below_70, above 70 up to 100 is after_70, above 100 is after_100. For
     * example, 85 gets after_70. Entries with a null or empty value are skipped. If two entries
     * share a date, the later one wins.
     */
    private Map<Date, Drawable> getList()
    {
        Map<Date, Drawable> list = new HashMap<>();
        ShowReportModel showReportModel = getIntent().getParcelableExtra("date_values");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if(showReportModel!=null && showReportModel.getData()!=null)
        {
            for(int i=0;i<showReportModel.getData().size();i++)
            {
                ShowReportModel.DataBean dataBean = showReportModel.getData().get(i);
                // The value is parsed with Double.parseDouble, so a non-numeric value throws
                // NumberFormatException before any branch is taken.
                if(dataBean.getValue()!=null && !TextUtils.isEmpty(dataBean.getValue()) && Double.parseDouble(dataBean.getValue())<=70)
                {
                    ColorDrawable background = new ColorDrawable(ContextCompat.getColor(this,R.color.below_70));
                    Date convertedCurrentDate = null;
                    // A date that fails to parse leaves the key null. HashMap allows one null key,
                    // so each later failure overwrites that same entry.
                    try {
                        convertedCurrentDate = sdf.parse(dataBean.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    list.put(convertedCurrentDate,background);
                }

                else if(dataBean.getValue()!=null && !TextUtils.isEmpty(dataBean.getValue())
                        && Double.parseDouble(dataBean.getValue())>70 && Double.parseDouble(dataBean.getValue())<=100)
                {
                    ColorDrawable background = new ColorDrawable(ContextCompat.getColor(this,R.color.after_70));
                    Date convertedCurrentDate = null;
                    try {
                        convertedCurrentDate = sdf.parse(dataBean.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    list.put(convertedCurrentDate,background);
                }

                else if(dataBean.getValue()!=null && !TextUtils.isEmpty(dataBean.getValue())
                        && Double.parseDouble(dataBean.getValue())>100)
                {
                    ColorDrawable background = new ColorDrawable(ContextCompat.getColor(this,R.color.after_100));
                    Date convertedCurrentDate = null;
                    try {
                        convertedCurrentDate = sdf.parse(dataBean.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    list.put(convertedCurrentDate,background);
                }
            }
        }

        return list;
    }

    /**
     * Network work runs on a background thread. The JSON is parsed and the views are updated in
     * onPostExecute on the UI thread.
     */
    class GetGlucoseAnalysis extends AsyncTask<Void,Void,String>
    {
        Context context;
        String action;

        public GetGlucoseAnalysis(Context context,String action)
        {
            this.context = context;
            this.action = action;
            // The dialog is shown from the constructor, which runs on the calling UI thread before
            // execute. It is stored in the activity field that onPostExecute (or onDestroy)
            // dismisses.
            pd = new ProgressDialog(context);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        protected String doInBackground(Void... voids) {
            JSONObject jsonObject = null;

            String response = Utils.readFromJson(jsonObject, "https://portal.example/index.php/customer/dashboard/glucoseAnalysis?start_date="+utils.getMonthStartDate(selectedMonthNo,selectedYear )+"&end_date="+utils.getMonthEndDate(selectedMonthNo,selectedYear), context);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before any branch, so the dialog closes on both the success and the
            // network-failure paths.
            pd.dismiss();
            if(s!=null) {



                if (s != null) {

                    Log.d("Result", s);
                    try {

                        JSONObject jsonObject = new JSONObject(s);
                        // Expects an "$avrg" array whose first object holds the high, normal and
                        // low counts and the min and max readings. A missing key gives "" from
                        // optString.
                        JSONObject jsonObject1 = jsonObject.optJSONArray("$avrg").optJSONObject(0);
                        String high =jsonObject1.optString("high");
                        String normal=jsonObject1.optString("normal");
                        String low=jsonObject1.optString("low");
                        String min=jsonObject1.optString("min");
                        String max=jsonObject1.optString("max");

                        setData(high,normal,low);
                        mTvHigh.setText("Highs \n"+high);
                        mTvNormal.setText("Normal \n"+normal);
                        mTvLow.setText("Lows \n"+low);
                        mTvMax.setText("Highest \n"+max+" mg/dL");
                        mTvMin.setText("Lowest \n"+min+" mg/dL");

                        // "data" holds one object per reading with date, value, stp (shown as the
                        // time) and a "medical" array of activity names.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        int dataLength = jsonArray.length();
                        glucometerModelArrayList.clear();


                        // The day part of the month's end date is the day count, e.g. 30 for
                        // September, which gives rows "1" to "30".
                        String endDate=utils.getMonthEndDate(selectedMonthNo,selectedYear );
                        String day = utils.getDate(endDate);
                        int noOfDayInMonth = Integer.parseInt(day);
                        // one placeholder row for every day of the month
                        for (int k = 1; k <= noOfDayInMonth; k++) {

                            GlucometerModel glucometerModel = new GlucometerModel();
                            // Days are stored unpadded ("1", not "01"), so a reading's
                            // utils.getDate value must take the same form for the equals match
                            // below to replace this row.
                            String date = String.valueOf(k);
                            glucometerModel.setDate(date);
                            glucometerModel.setReading("-");
                            glucometerModel.setTime("-");
                           // Builds an unpadded date such as "2017-9-5" to look up the weekday
                           // shown on an empty row.
                           String dayByDate = utils.getDayByDate(selectedYear + "-" + selectedMonthNo + "-" + k);
                            glucometerModel.setDay(dayByDate);

                            glucometerModelArrayList.add(glucometerModel);
                        }
                        for (int i = 0; i < dataLength; i++) {

                            JSONObject json = jsonArray.getJSONObject(i);
                            String date = json.optString("date");
                            String value = json.optString("value");
                            String stp = json.optString("stp");
                            json.optString("time");
                            JSONArray jsonMediActivities = json.optJSONArray("medical");

                            String dayByDate = utils.getDayByDate(date);
                            String getDate = utils.getDate(date);
                            GlucometerModel glucometerModel = new GlucometerModel();
                            glucometerModel.setDay(dayByDate);
                            glucometerModel.setDate(getDate);
                            glucometerModel.setTime(stp);
                            glucometerModel.setReading(value);
                            Log.d("key", getDate);

                            ArrayList<String> medicalTypeList = new ArrayList<String>();
                            medicalTypeList.clear();

                            for (int j = 0; j < jsonMediActivities.length(); j++) {
                                String key = jsonMediActivities.optString(j);
                                Log.d("key", key);
                                medicalTypeList.add(key.toLowerCase());
                            }
                            // Every "medical" entry, lower-cased, sets the flags: 1 means
                            // matched, 2 means not. So "Insulin" counts as "insulin" too.
                            if (jsonMediActivities.length() > 0) {
                                // Because the test is contains on a comma-joined string, a match
                                // anywhere counts. For example, ["Walk","Insulin"] joins to
                                // "walk,insulin" and sets insulin to 1 and the others to 2. An
                                // empty array leaves all three flags at the model's defaults.
                                String key = TextUtils.join(",", medicalTypeList);
                                if (key.contains("oral medication")) {
                                    glucometerModel.setMedical(1);

                                }
                                else {
                                    glucometerModel.setMedical(2);

                                }

                                if (key.contains("insulin")) {
                                    glucometerModel.setInsulin(1);

                                }
                                else {
                                    glucometerModel.setInsulin(2);

                                }
                                if (key.contains("exercise")) {
                                    glucometerModel.setExercise(1);

                                }
                                else {
                                    glucometerModel.setExercise(2);

                                }

                            }


                            // replace the placeholder row of this day with the reading
                            for (int k = 0; k < glucometerModelArrayList.size(); k++) {
                                // The replacement is appended at the end rather than put in place,
                                // so day order is restored only by the sort below. A second
                                // reading for the same day replaces the first, so each day keeps
                                // one row.
                                if (getDate.equals(glucometerModelArrayList.get(k).getDate())) {
                                    glucometerModelArrayList.remove(k);
                                    glucometerModelArrayList.add(glucometerModel);


                                }


                            }


                        }
                        // Compares days as numbers, so "9" sorts before "10"; a string comparison
                        // would put "10" first. The day values are small, so the long difference
                        // fits in an int.
                        Collections.sort(glucometerModelArrayList, new Comparator<GlucometerModel>() {
                            @Override
                            public int compare(GlucometerModel model1, GlucometerModel model2) {
                                return (int) (Long.parseLong(model1.getDate().toString()) - Long.parseLong(model2.getDate().toString()));
                            }
                        });


                        // A new adapter is made on each load instead of notifying the old one, so
                        // the list always shows the freshly built rows.
                        mRecyclerAdapterCalender = new RecyclerAdapterCalender(Analysis.this, glucometerModelArrayList,R.layout.activity_analysis);
                        mRecyclerViewList.setAdapter(mRecyclerAdapterCalender);

                    }

                    catch (JSONException e) {
                        e.printStackTrace();
                    }



                }

            }

            else
            {
                // A null response shows a message and leaves the chart, labels and list with their
                // earlier contents, while the month label already names the newly chosen month.
                Utils.showDailog(context,"Problem in Network");
            }

            super.onPostExecute(s);
        }
    }
}
