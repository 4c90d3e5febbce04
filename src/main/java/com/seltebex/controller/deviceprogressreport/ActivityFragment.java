/*
 * Hosts the activity report: two buttons swap a month-wise or an overall child fragment into
 * deviationContainer and highlight the chosen button, and the month view is loaded when the view
 * is first built. The class also holds its own calendar and pie helpers over HealthDTO's data
 * list. gotoCalender sets up month, itemmonth, items, the adapter and the handler, then calls
 * gotoMonthView, which loads the list and calls refreshCalendar; that posts calendarUpdater to
 * mark dates. gotoOverAll loads the same list and turns it into pie slices and two summary texts.
 */
package com.seltebex.controller.deviceprogressreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.pacpiechart.library.Pacpie;
import com.valmetra.pacpiechart.library.PacpieSlice;
import com.seltebex.R;
import com.seltebex.model.dayplan.HealthDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ActivityFragment extends Fragment {

    public ActivityCalendarAdapter adapter;
    /**
     * month is the calendar the adapter shows; itemmonth is a separate copy that calendarUpdater
     * moves forward.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.
    public ArrayList<HealthDTO> items; // days with events
    public Handler handler;
    /**
     * gotoMonthView and gotoOverAll reload this list from HealthDTO. calendarUpdater and
     * generateFakeSlices read it, so it must be set before either of them runs.
     */
    ArrayList<HealthDTO> arrayDeviation;
    GridView gridview;
    Pacpie pacpie;
    TextView tv1, tv2;
    Activity mActivity;
    float[] values;
    LinearLayout ll_Calender, ll_DayActivity;

    LinearLayout lv1;
    Button btn_OverAll, btn_MonthView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_report_activity, container, false);


        btn_MonthView = (Button) view.findViewById(R.id.btn_MonthView);
        btn_MonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChangeBackgroundColorMonthView();

                // The child fragment manager keeps the swapped view inside this fragment, and
                // replace removes whichever report fragment is already in the container.
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new ActivityMonthWiseFragment();
                fragmentTransaction.replace(R.id.deviationContainer, fragment).commit();

            }
        });

        btn_OverAll = (Button) view.findViewById(R.id.btn_OverAll);
        btn_OverAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChangeBackgroundColorOverAll();

                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new ActivityOverAllFragment();
                fragmentTransaction.replace(R.id.deviationContainer, fragment).commit();

            }
        });


        // This call comes only after both buttons are found, because it sets the background of
        // each.
        gotoChangeBackgroundColorMonthView();

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new ActivityMonthWiseFragment();
        fragmentTransaction.replace(R.id.deviationContainer, fragment).commit();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity is kept so that gotoCalender can build the calendar adapter with it.
        mActivity = activity;
        super.onAttach(activity);
    }

    public void gotoMonthView() {
        // tv1, tv2, pacpie and both layouts must be set before this runs, and refreshCalendar also
        // needs the adapter and handler that gotoCalender builds.
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        pacpie.setVisibility(View.GONE);
        ll_DayActivity.setVisibility(View.VISIBLE);
        ll_Calender.setVisibility(View.VISIBLE);

        HealthDTO hlt = new HealthDTO();
        arrayDeviation = hlt.getDataList();


        refreshCalendar();
    }

    public void gotoOverAll() {
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        pacpie.setVisibility(View.VISIBLE);
        ll_Calender.setVisibility(View.GONE);
        ll_DayActivity.setVisibility(View.GONE);

        HealthDTO hlt = new HealthDTO();
        arrayDeviation = hlt.getDataList();


        if (arrayDeviation.size() != 0) {
            pacpie.setValues(generateFakeSlices());
        }

    }

    // Converts the values into pie chart degrees
    private float[] calculateData(float[] data) {
        // The work is done in place, so the passed array is changed and then returned. {1, 3} sums
        // to 4 and becomes {90, 270}; an all-zero array gives NaN in every slot.
        float total = 0;

        for (int i = 0; i < data.length; i++) {
            total += data[i];
        }

        for (int i = 0; i < data.length; i++) {
            data[i] = 360 * (data[i] / total);
        }
        return data;
    }


    public void gotoCalender() {

        // This changes the default locale for the whole process, not only for this calendar.
        Locale.setDefault(Locale.US);
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        // itemmonth is a clone, so moving it forward leaves the shown month alone.
        itemmonth = (GregorianCalendar) month.clone();

        items = new ArrayList<HealthDTO>();

        adapter = new ActivityCalendarAdapter(mActivity, month);

        gridview.setAdapter(adapter);
        // A Handler built with no arguments posts to the calling thread's looper.
        handler = new Handler();

        gotoMonthView();
    }

    protected void setNextMonth() {
        // December wraps to the first day of January of the next year. Other months go to the first
        // day, then step the month field, so the 31st does not roll past a shorter month.
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1),
                    month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.DAY_OF_MONTH, 1);
            month.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) + 1);
        }

    }

    protected void setPreviousMonth() {
        // January wraps to the first day of December of the previous year; other months also go to
        // the first day before stepping back.
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.DAY_OF_MONTH, 1);
            month.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }

    }

    public void refreshCalendar() {
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        // The marking is posted rather than run now, so it happens on a later pass of the message
        // queue, after the days are rebuilt and the redraw is requested.
        handler.post(calendarUpdater); // generate some calendar items

    }

    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            // An empty list leaves the adapter's marks as they were.
            if (arrayDeviation.size() != 0) {
                items.clear();
                ArrayList<String> itemsdata = new ArrayList<String>();

                itemsdata.clear();

                DateFormat df = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);
                df.format(itemmonth.getTime());
                // itemmonth moves one day forward on each run.
                itemmonth.add(GregorianCalendar.DATE, 1);


                // Assign all the date in List of String to make the specific color of the date in calendar
                for (int i = 0; i < arrayDeviation.size(); i++) {

                    // A date is marked only when its weight is present, non-empty and not "0" and
                    // its phyactivity is "1". getPhyactivity is read only after the weight checks
                    // pass, so it must be non-null for those entries.
                    if (arrayDeviation.get(i).getWeight() != null && !arrayDeviation.get(i).getWeight().equalsIgnoreCase("") && !arrayDeviation.get(i).getWeight().equalsIgnoreCase("0") && arrayDeviation.get(i).getPhyactivity().equalsIgnoreCase("1")) {
                        itemsdata.add(arrayDeviation.get(i).getDate());
                    }

                }

                // On each run the whole marked list replaces the adapter's items, and then the
                // grid is redrawn.
                adapter.setItems2(itemsdata);
                adapter.notifyDataSetChanged();

            }
        }
    };

    public void toggle(View v) {
        pacpie.toggle();
    }

    private List<PacpieSlice> generateFakeSlices() {
        int dataVale = 0;
        for (int i = 0; i < arrayDeviation.size(); i++) {

            // Unlike calendarUpdater, this count ignores phyactivity and skips the literal text
            // "null", while an empty weight is still counted.
            if (arrayDeviation.get(i).getWeight() != null && !arrayDeviation.get(i).getWeight().equalsIgnoreCase("0") && !arrayDeviation.get(i).getWeight().equalsIgnoreCase("null")) {

                dataVale = dataVale + 1;


            }


        }
        // 2 of 3 days gives 200.0 / 3 and shows "66.67%".
        double dataValue = ((100.0 * dataVale) / (arrayDeviation.size()));

        tv1.setText("Days activity recorded = " + String.format("%.2f", dataValue) + "%");
        tv2.setText("No of days elapsed since initiation = " + arrayDeviation.size());
        // values holds the counted and the uncounted day totals, the same two numbers the slices
        // below use.
        values = new float[]{dataVale, (arrayDeviation.size() - dataVale)};

        List<PacpieSlice> slices = new ArrayList<>();

        // A slice is added only when its count is positive, so 3 of 3 gives one green slice and 2
        // of 5 gives green 2 and white 3.
        if (dataVale > 0) {
            PacpieSlice grSlice = new PacpieSlice();
            grSlice.count((float) dataVale);
            grSlice.color(Color.parseColor("#74891A"));
            slices.add(grSlice);

        }

        if ((arrayDeviation.size() - dataVale) > 0) {
            PacpieSlice reSlice = new PacpieSlice();
            reSlice.count((float) (arrayDeviation.size() - dataVale));
            reSlice.color(Color.parseColor("#ffffff"));
            slices.add(reSlice);
        }

        return slices;
    }

    /**
     * Draws a pie from values taken as sweep angles in degrees, such as the output of
     * calculateData. The constructor copies the array, so later changes to the caller's array do
     * not reach the drawing.
     */
    public class MyGraphview extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * A fixed 260-pixel square set 120 pixels in from the top-left, whatever the size of the
         * view.
         */
        RectF rectf = new RectF(120, 120, 380, 380);
        float temp = 0;
        private float[] value_degree;

        public MyGraphview(Context context, float[] values) {
            super(context);

            value_degree = new float[values.length];

            for (int i = 0; i < values.length; i++) {
                value_degree[i] = values[i];
            }
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // temp is reset on each draw, so every draw starts from 0° instead of adding to the
            // last one.
            temp = 0;

            for (int i = 0; i < value_degree.length; i++) {
                // The first arc is white and starts at 0°, and each later arc is green and starts
                // where the earlier sweeps end. {90, 270} draws white over 0–90° and green over
                // 90–360°.
                if (i == 0) {

                    Random rand = new Random();
                    int color = Color.parseColor("#ffffff");
                    paint.setColor(color);

                    canvas.drawArc(rectf, 0, value_degree[i], true, paint);
                } else {

                    temp += value_degree[i - 1];

                    Random rand = new Random();
                    int color = Color.parseColor("#74891A");
                    paint.setColor(color);

                    canvas.drawArc(rectf, temp, value_degree[i], true, paint);
                }

            }
        }
    }

    public void gotoChangeBackgroundColorMonthView() {
        // The active view's button gets colorOnClick and the other gets colorPrimary; the method
        // below does the mirror image.
        btn_MonthView.setBackgroundResource(R.color.colorOnClick);
        btn_OverAll.setBackgroundResource(R.color.colorPrimary);
    }

    public void gotoChangeBackgroundColorOverAll() {
        btn_MonthView.setBackgroundResource(R.color.colorPrimary);
        btn_OverAll.setBackgroundResource(R.color.colorOnClick);
    }
}
