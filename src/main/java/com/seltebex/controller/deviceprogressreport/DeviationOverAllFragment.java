/*
 * Shows the overall deviation pie and two summary lines. onCreateView binds the texts and the
 * chart and then calls gotoOverAll, which loads getDataList and, if it is non-empty, fills the
 * chart from generateFakeSlices. That method counts deviating entries in getDataList but divides
 * by a day span taken from getDataListAll, so the two lists may differ in length. The slices are
 * given in degrees: a grey remainder that is always present and a red deviation share added only
 * when it is above zero.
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

/**
 * Overall deviation: deviating days as a percentage of the days from the first to the last entry
 * of the full data list, both counted.
 */
public class DeviationOverAllFragment extends Fragment {

    TextView tv1, tv2;
    Activity mActivity;
    ArrayList<HealthDTO> arrayDeviation;
    float[] values;
    Pacpie pacpie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_report_deviation_overall, container, false);


        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        pacpie = (Pacpie) view.findViewById(R.id.pacpieChart);

        // The three views must be bound first, because gotoOverAll writes to them.
        gotoOverAll();
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }



    public void gotoOverAll() {
        HealthDTO hlt = new HealthDTO();
        arrayDeviation = hlt.getDataList();
        // With an empty list the chart and texts keep whatever the layout defines.
        if (arrayDeviation.size() != 0) {
            pacpie.setValues(generateFakeSlices());
        }

    }

    public void toggle() {
        pacpie.expand();
    }

    private List<PacpieSlice> generateFakeSlices() {
        List<PacpieSlice> slices = null;
        int dev = 0;

        for (int i = 0; i < arrayDeviation.size(); i++) {
            // Only "1" or "2" count as deviating, ignoring case, matching the month-wise tab's
            // rule.
            if (arrayDeviation.get(i).getDeviationImage().equalsIgnoreCase("1")) {
                dev++;
            } else if (arrayDeviation.get(i).getDeviationImage().equalsIgnoreCase("2")) {
                dev++;
            }
        }

        // The span is taken from the first and last entries of getDataListAll, read as yyyy-MM-dd
        // in UTC (no day is an hour short) and counting both end days. This assumes the list is
        // in date order. Index 0 needs the list to be non-empty.
        HealthDTO hlt = new HealthDTO();
        ArrayList<HealthDTO> arrayDataList = hlt.getDataListAll();

        // Stays 0 if either date fails to parse, which makes the day span 0, the percentage 0 and
        // the elapsed-days text 0.
        long result = 0;
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date1 = myFormat.parse(arrayDataList.get(0).getDate());
            Date date2 = myFormat.parse(arrayDataList.get(arrayDataList.size() - 1).getDate());
            // Adding one day counts both ends: entries on the same day give a span of 1, and
            // entries six days apart give 7.
            long diff = date2.getTime() - date1.getTime() + TimeUnit.DAYS.toMillis(1);

            result = diff;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        double percentage = 0;

        double percentageFirst = 0;


        // The whole-day span guards the division against zero. For example, 3 deviating days
        // over a 10-day span gives 30, and 1 over 3 gives 33.33.
        if (Integer.valueOf(String.valueOf(TimeUnit.DAYS.convert(result, TimeUnit.MILLISECONDS))) > 0) {
            percentage = (dev * 100.0) / Integer.valueOf(String.valueOf(TimeUnit.DAYS.convert(result, TimeUnit.MILLISECONDS)));
        } else {
            percentage = 0;
        }
        tv1.setText("Deviation = " + String.format("%.2f", percentage) + "%");
        tv2.setText("No of days elapsed since initiation = " + TimeUnit.DAYS.convert(result, TimeUnit.MILLISECONDS));

        slices = new ArrayList<>();

        // The pair keeps the deviating and normal counts from getDataList, not the day span used
        // for the percentage.
        values = new float[]{(float) dev, (float) (arrayDeviation.size() - dev)};

        // Converts the percentage to degrees: 30 percent gives 108, leaving 252 for the grey
        // slice.
        percentageFirst = 360 * percentage / 100;

        // The grey slice is added even with no deviation, when it covers the full 360.
        PacpieSlice slice1 = new PacpieSlice();
        slice1.count(Float.valueOf(String.valueOf(360 - percentageFirst)));
        slice1.color(Color.parseColor("#5C5B57"));
        slices.add(slice1);


        if (Integer.valueOf(String.valueOf(TimeUnit.DAYS.convert(result, TimeUnit.MILLISECONDS))) > 0) {
            // Holds the same degree value as percentageFirst, passed through a String; the red
            // slice is added only when it is positive.
            String showDeviation = String.valueOf((360 * percentage) / 100);
            if (Double.parseDouble(showDeviation) > 0) {
                PacpieSlice slice2 = new PacpieSlice();
                slice2.count(Float.valueOf(showDeviation));
                slice2.color(Color.parseColor("#871505"));
                slices.add(slice2);
            }

        }


        return slices;
    }


}
