/*
 * Shows deviation reports in two tabs: each button highlights itself and replaces the child
 * fragment in deviationContainer with the month-wise or the overall fragment, and the month-wise
 * one is loaded when the view is first built. The class also holds calendar and pie helpers that
 * share arrayDeviation, month, itemmonth, adapter and handler. gotoCalender must run first,
 * because it creates the calendars, adapter and handler; its call to gotoMonthView then reloads
 * the data and refreshCalendar. refreshCalendar posts calendarUpdater, which copies each entry's
 * date and deviation image into the adapter. generateFakeSlices counts deviating entries and
 * builds the pie slices and summary texts.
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

public class DeviationFragment extends Fragment {

    TextView tv1, tv2;
    Activity mActivity;
    ArrayList<HealthDTO> arrayDeviation;
    float[] values;
    Pacpie pacpie;
    GridView gridview;
    LinearLayout lv1, ll_Calender, tv_Major, tv_Minor;
    /**
     * month is the displayed month, which setNextMonth and setPreviousMonth move; itemmonth starts
     * as a copy of it and calendarUpdater moves it forward one day per entry.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.
    public DeviationCalendarAdapter adapter;// adapter instance
    public Handler handler;
    public ArrayList<HealthDTO> items;
    /**
     * Dates passed to the adapter, one per data entry in list order; calendarUpdater clears and
     * refills it on each run.
     */
    public ArrayList<String> itemsdata = new ArrayList<>();


    Button btn_MonthView, btn_OverAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_report_deviation, container, false);


        btn_MonthView = (Button) view.findViewById(R.id.btn_MonthView);
        btn_MonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlighting runs before the swap; replace removes whichever child is in the
                // container, so each tap builds a new DeviationMonthWiseFragment even if one is
                // already shown.
                gotoChangeBackgroundColorMonthView();
                // The child manager ties the nested fragment to this fragment's lifecycle rather
                // than the activity's.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment fragment = new DeviationMonthWiseFragment();
                transaction.replace(R.id.deviationContainer, fragment).commit();
            }
        });
        btn_OverAll = (Button) view.findViewById(R.id.btn_OverAll);
        btn_OverAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChangeBackgroundColorOverAll();
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment fragment = new DeviationOverAllFragment();
                transaction.replace(R.id.deviationContainer, fragment).commit();
            }
        });

        // Sets the same state a month-view tap would, so each onCreateView call starts on the
        // month-wise tab.
        gotoChangeBackgroundColorMonthView();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = new DeviationMonthWiseFragment();
        transaction.replace(R.id.deviationContainer, fragment).commit();
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        // Kept so gotoCalender can construct the adapter with the activity as context.
        mActivity = activity;
        super.onAttach(activity);
    }

    public void gotoMonthView() {
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv_Minor.setVisibility(View.VISIBLE);
        tv_Major.setVisibility(View.VISIBLE);
        pacpie.setVisibility(View.GONE);
        ll_Calender.setVisibility(View.VISIBLE);

        HealthDTO hlt = new HealthDTO();
        // Reloads the list from a new HealthDTO on each call; an empty list leaves the calendar
        // without a refresh.
        arrayDeviation = hlt.getDataList();
        if (arrayDeviation.size() != 0) {
            refreshCalendar();
        }

    }

    public void gotoOverAll(View view) {
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv_Minor.setVisibility(View.GONE);
        tv_Major.setVisibility(View.GONE);
        pacpie.setVisibility(View.VISIBLE);
        ll_Calender.setVisibility(View.GONE);


        HealthDTO hlt = new HealthDTO();
        arrayDeviation = hlt.getDataList();
        if (arrayDeviation.size() != 0) {
            // The empty-list guard matters because generateFakeSlices divides by the list size.
            pacpie.setValues(generateFakeSlices());
        }

    }


    /**
     * Rescales the array in place into pie degrees that sum to 360 and returns the same array; for
     * {1, 3} the total is 4, giving {90, 270}. An all-zero array yields NaN entries, since 0/0 in
     * float is NaN.
     */
    private float[] calculateData(float[] data) {
        float temp = 0;

        for (int i = 0; i < data.length; i++)
            temp += data[i];

        for (int i = 0; i < data.length; i++)
            data[i] = (data[i] / temp) * 360;

        return data;
    }

    public void gotoCalender() {
        // Locale.setDefault changes the default for the whole process. It runs before getInstance
        // so that the calendar returned can be cast to GregorianCalendar.
        Locale.setDefault(Locale.US);

        month = (GregorianCalendar) GregorianCalendar.getInstance();
        // Cloning keeps itemmonth's day-by-day advance from moving the displayed month.
        itemmonth = (GregorianCalendar) month.clone();

        items = new ArrayList<>();

        adapter = new DeviationCalendarAdapter(mActivity, month);

        gridview.setAdapter(adapter);
        // A no-argument Handler binds to the calling thread's Looper, so runnables posted by
        // refreshCalendar run later on that thread.
        handler = new Handler();
        gotoMonthView();
    }

    /**
     * From the last month of the year this wraps to the first month of the next year on day 1.
     * Otherwise the day goes to 1 before MONTH changes, so the 31st does not roll past a shorter
     * month.
     */
    protected void setNextMonth() {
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

    /**
     * Mirror of setNextMonth. From the first month it wraps to the last month of the previous year
     * on day 1; otherwise it steps back from day 1.
     */
    protected void setPreviousMonth() {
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

    /**
     * Needs adapter and handler from gotoCalender. Days are rebuilt and shown at once, while the
     * deviation markers are filled only when the posted calendarUpdater runs.
     */
    public void refreshCalendar() {
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some calendar items

    }

    /**
     * Builds two parallel lists, so index i of itemsdata and of adapter.deviation describe the
     * same entry. itemmonth is never reset here, so each run moves it further forward by the list
     * size.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            itemsdata.clear();
            // A fresh list replaces the adapter's previous one rather than appending to it.
            adapter.deviation = new ArrayList<>();
            adapter.deviation.clear();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            for (int i = 0; i < arrayDeviation.size(); i++) {
                String date = df.format(itemmonth.getTime());
                itemmonth.add(GregorianCalendar.DATE, 1);
                itemsdata.add(arrayDeviation.get(i).getDate());
                adapter.deviation.add(arrayDeviation.get(i).getDeviationImage());
            }
            adapter.setItems2(itemsdata);
            adapter.notifyDataSetChanged();
        }

    };

    public void toggle() {
        pacpie.expand();
    }

    /**
     * Counts entries whose deviation image is "1" or "2", ignoring case; any other value counts as
     * a normal day, and each image must be non-null. For example, images "1", "0", "2", "3" give
     * dev 2 of 4, shown as "50.00%".
     */
    private List<PacpieSlice> generateFakeSlices() {
        List<PacpieSlice> slices = null;
        int dev = 0;
        for (int i = 0; i < arrayDeviation.size(); i++) {
            if (arrayDeviation.get(i).getDeviationImage().equalsIgnoreCase("1")) {
                dev++;
            } else if (arrayDeviation.get(i).getDeviationImage().equalsIgnoreCase("2")) {
                dev++;
            }
        }


        // For example, 1 of 3 days is shown as "33.33%".
        double percentage = (dev * 100.0) / arrayDeviation.size();

        // String.format uses the default locale, so the decimal separator follows it.
        tv1.setText("Deviation = " + String.format("%.2f", percentage) + "%");
        tv2.setText("No of days elapsed since initiation = " + arrayDeviation.size());

        slices = new ArrayList<>();

        // values keeps the deviating and normal counts as a pair; the slices below are built from
        // the same two numbers.
        values = new float[]{(float) dev, (float) (arrayDeviation.size() - dev)};
        // A slice is added only when its count is positive, so a zero-count slice never appears,
        // and a non-empty list always gives at least one slice.
        if (dev > 0) {
            PacpieSlice slice1 = new PacpieSlice();
            slice1.count((float) dev);
            slice1.color(Color.parseColor("#871505"));
            slices.add(slice1);
        }
        if (arrayDeviation.size() - dev > 0) {

            PacpieSlice slice2 = new PacpieSlice();
            slice2.count((float) (arrayDeviation.size() - dev));
            slice2.color(Color.parseColor("#74891A"));
            slices.add(slice2);
        }


        return slices;
    }


    /**
     * Draws a pie whose values are sweep angles in degrees, such as the output of calculateData,
     * inside a fixed 260-pixel square. The constructor copies the array, so later changes to the
     * caller's array do not change the drawing.
     */
    public class MyGraphview extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float[] value_degree;
        RectF rectf = new RectF(120, 120, 380, 380);
        float temp = 0;

        public MyGraphview(Context context, float[] values) {
            super(context);

            value_degree = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                value_degree[i] = values[i];
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // onDraw can run many times, so the running start angle is reset on each draw.
            temp = 0;
            for (int i = 0; i < value_degree.length; i++) {
                if (i == 0) {
                    Random rnd = new Random();
                    int color = Color.parseColor("#871505");
                    paint.setColor(color);
                    canvas.drawArc(rectf, 0, value_degree[i], true, paint);
                } else {
                    // Each wedge starts where the previous ended; for {90, 270} the first spans 0
                    // to 90 and the second 90 to 360.
                    temp += value_degree[i - 1];
                    Random rnd = new Random();
                    int color = Color.parseColor("#74891A");
                    paint.setColor(color);
                    canvas.drawArc(rectf, temp, value_degree[i], true, paint);
                }

            }

        }
    }

    /**
     * The two tab methods always set opposite colours, so exactly one button shows the selected
     * colour.
     */
    public void gotoChangeBackgroundColorMonthView() {
        btn_MonthView.setBackgroundResource(R.color.colorOnClick);
        btn_OverAll.setBackgroundResource(R.color.colorPrimary);
    }


    public void gotoChangeBackgroundColorOverAll() {
        btn_MonthView.setBackgroundResource(R.color.colorPrimary);
        btn_OverAll.setBackgroundResource(R.color.colorOnClick);
    }

}
