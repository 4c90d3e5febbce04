/*
 * Shows a week of weight readings in a list. When the view is created, it loads all stored health
 * records and walks back one day at a time from today, building one row per matching record, or a
 * zero-weight placeholder for a day with none. The activity captured in onAttach is the adapter's
 * context, and the shared field currentDate is moved back each step by gotoYesterDayDate.
 */
package com.seltebex.controller.deviceprogressreport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.dayplan.HealthDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

public class WeightFragmentWeek extends Fragment {
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is ready when
	 * gotoLast7Day builds the adapter.
	 */
	Activity mActivity;
	ArrayList<HealthDTO> array7LastDay;
	float[] values;
	String currentDate;
	ListView lv_Weight;
	TextView tv_days_text;
	TextView tv_weight_text;

	public WeightFragmentWeek() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_report_weight_week,
				container, false);
		this.lv_Weight = (ListView) view.findViewById(R.id.lv_Weight);
		this.tv_days_text = (TextView) view.findViewById(R.id.tv_days_text);
		this.tv_weight_text = (TextView) view.findViewById(R.id.tv_weight_text);
		// Must run after lv_Weight is looked up, because gotoLast7Day sets the adapter on it.
		gotoLast7Day();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}

	/** Fills the list with the last 7 days, newest first; days without data get weight "0". */
	public void gotoLast7Day() {
		ArrayList<HealthDTO> tempList = new ArrayList<HealthDTO>();
		HealthDTO hlt = new HealthDTO();
		array7LastDay = hlt.getDataList();
		ArrayList<HealthDTO> allDataList = hlt.getDataListAll();
		// With no stored records the list is left without any adapter.
		if (allDataList.size() != 0) {
			Collections.reverse(allDataList);
			SimpleDateFormat simpFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date currentTime_2 = new Date();
			// currentDate is the day being filled; it starts at today, in the same yyyy-MM-dd form
			// the records' dates are compared against.
			currentDate = simpFormat.format(currentTime_2);
			for (int i = 0; i < 7; i++) {
				if (tempList.size()< 7) {
					boolean status = false;
						// Every record matching the day is added, and the day moves back after
						// each match, so later records in the same scan can match the earlier day;
						// one pass can therefore add several rows.
						for (int j = 0; j < allDataList.size(); j++) {
							if (allDataList.get(j).getDate()
									.equalsIgnoreCase(currentDate)) {
								tempList.add(allDataList.get(j));
								status = true;
								currentDate = gotoYesterDayDate(currentDate);
							}
						}
						if (status == false) {
							HealthDTO h = new HealthDTO();
							h.setDate(currentDate);
							h.setWeight("0");
							tempList.add(h);
							currentDate = gotoYesterDayDate(currentDate);
						}
				}
			}
			// Because one pass can add several rows, tempList can hold more than seven; only its
			// first seven are kept.
			ArrayList<HealthDTO> finalTempList= new ArrayList<HealthDTO>();
			for (int k = 0;k < 7;k++){
				if(k < tempList.size()){
					finalTempList.add(tempList.get(k));
				}
			}
			lv_Weight.setAdapter(new WeightAdapter(mActivity, finalTempList));
		}
	}

	public String gotoYesterDayDate(String currentDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar gc = new GregorianCalendar();
		Date d = null;
		try {
			d = sdf.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		gc.setTime(d);
		// roll changes only the day of year and never the year, so comparing the value before and
		// after detects the wrap from the first day.
		int dayBefore = gc.get(GregorianCalendar.DAY_OF_YEAR);
		gc.roll(GregorianCalendar.DAY_OF_YEAR, -1);
		int dayAfter = gc.get(GregorianCalendar.DAY_OF_YEAR);
		// rolling back from January 1 wraps to December 31 of the same year
		if (dayAfter > dayBefore) {
			gc.roll(GregorianCalendar.YEAR, -1);
		}
		gc.get(GregorianCalendar.DAY_OF_MONTH);
		Date yesterday = gc.getTime();
		// Prints each computed day to standard output.
		System.out.println("Yesterdays Date = " + sdf.format(yesterday));
		return sdf.format(yesterday);
	}
}
