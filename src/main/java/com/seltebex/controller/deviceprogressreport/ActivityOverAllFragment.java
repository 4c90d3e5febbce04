/*
 * Shows the overall share of active days. onCreateView finds the two text views and the pie chart,
 * then calls gotoOverAll, which loads HealthDTO's data list. When that list is not empty,
 * generateFakeSlices counts the days that have a weight and phyactivity "1" and divides the count
 * by the day span of getDataListAll. It then writes the percentage and the span and returns grey
 * and green slices for the chart.
 */
package com.seltebex.controller.deviceprogressreport;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetra.pacpiechart.library.Pacpie;
import com.valmetra.pacpiechart.library.PacpieSlice;
import com.seltebex.R;
import com.seltebex.model.dayplan.HealthDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ActivityOverAllFragment extends Fragment {

    ArrayList<HealthDTO> arrayDeviation;
    Pacpie pacpie;
    TextView tv1, tv2;
    Activity mActivity;
    float[] values;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_report_activity_overall, container, false);


        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        pacpie = (Pacpie) view.findViewById(R.id.pacpieChart);


        // The views must be found first, because gotoOverAll writes to all three of them.
        gotoOverAll();

        return view;
    }

    @Override

    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    public void gotoOverAll() {
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        pacpie.setVisibility(View.VISIBLE);


        HealthDTO hlt = new HealthDTO();
        arrayDeviation = hlt.getDataList();


        // With an empty list, the chart and the texts keep what the layout gave them.
        if (arrayDeviation.size() != 0) {
            pacpie.setValues(generateFakeSlices());
        }

    }

    public void toggle(View v) {
        pacpie.toggle();
    }

    private List<PacpieSlice> generateFakeSlices() {
        int dataVale = 0;
        for (int i = 0; i < arrayDeviation.size(); i++) {

            // An entry counts when its weight is non-null, is not "0" and is not the text "null",
            // and its phyactivity is "1".
            if (arrayDeviation.get(i).getWeight() != null && !arrayDeviation.get(i).getWeight().equalsIgnoreCase("0") && !arrayDeviation.get(i).getWeight().equalsIgnoreCase("null") && arrayDeviation.get(i).getPhyactivity().equalsIgnoreCase("1")) {

                dataVale = dataVale + 1;


            }


        }
        HealthDTO hlt = new HealthDTO();

        ArrayList<HealthDTO> arrayDeviationitem = hlt.getDataListAll();

        // This stays 0 if either date fails to parse, and the screen then shows 0 days and 0.00%.
        long difference = 0;

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The first and last entries are taken as the start and end of the span, both days
            // counted (read in UTC, so no day is an hour short), so getDataListAll must return
            // at least one entry.
            Date date1 = myFormat.parse(arrayDeviationitem.get(0).getDate());
            Date date2 = myFormat.parse(arrayDeviationitem.get(arrayDeviationitem.size() - 1).getDate());
            difference = date2.getTime() - date1.getTime() + TimeUnit.DAYS.toMillis(1);


        } catch (ParseException e) {
            e.printStackTrace();
        }


        double dataValueData = 0;
        // The span is whole days. With 10 days and 4 counted, 400.0 / 10 = 40 is shown as
        // "40.00%", and 2 of 3 as "66.67%". A zero span skips the division.
        if (Integer.valueOf(String.valueOf(TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS))) > 0) {
            dataValueData = ((100.0 * dataVale) / Integer.valueOf(String.valueOf(TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS))));

        }

        double dataValue = dataValueData;

        tv1.setText("Days activity recorded = " + String.format("%.2f", dataValue) + "%");
        tv2.setText("No of days elapsed since initiation = " + (TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)));
        values = new float[]{dataVale, (arrayDeviation.size() - dataVale)};

        List<PacpieSlice> slices = new ArrayList<>();

        double aaRedValue = 360;
        // This is the share in degrees: 40% gives 144°, which leaves a 216° grey slice.
        double redValue = (aaRedValue * dataValue) / 100;

        // The grey slice is always added, so at 0% the chart is one full 360° grey circle.
        PacpieSlice rdSlice = new PacpieSlice();
        rdSlice.count(Float.valueOf(String.valueOf(aaRedValue - redValue)));
        rdSlice.color(Color.parseColor("#5C5B57"));
        slices.add(rdSlice);

        // Green is added only when both the span and the share are positive, so a zero-size green
        // slice is never added.
        if (Integer.valueOf(String.valueOf(TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS))) > 0) {
            double aaGreenValue = 360;
            String greenValue = String.valueOf((aaGreenValue * dataValue) / 100);
            if (Double.parseDouble(greenValue) > 0) {
                PacpieSlice grSlice = new PacpieSlice();
                grSlice.count(Float.valueOf(greenValue));
                grSlice.color(Color.parseColor("#74891A"));
                slices.add(grSlice);
            }

        }

        return slices;
    }


}
