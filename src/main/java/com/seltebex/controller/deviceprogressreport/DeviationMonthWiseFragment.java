/*
 * Shows the current month with each stored health day coloured by its deviation code. gotoCalender
 * reads all health rows and, if any exist, calls refreshCalendar, which rebuilds the cells and
 * posts calendarUpdater. calendarUpdater fills two parallel lists, the dates passed to setItems2
 * and the codes put in adapter.deviation, which DeviationCalendarAdapter.markDay matches by index.
 */
package com.seltebex.controller.deviceprogressreport;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.dayplan.HealthDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The current month's calendar, each recorded day coloured by its deviation code, with a legend.
 */
public class DeviationMonthWiseFragment extends Fragment {

	GridView gridview;
	TextView tvMonthTitle;
	ArrayList<HealthDTO> arrayDeviation;
	public GregorianCalendar month;
	public DeviationCalendarAdapter adapter;
	public Handler handler;
	/**
	 * Reused on every run. After setItems2 the adapter holds this same list object.
	 */
	public ArrayList<String> itemsdata = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_deviation_month_wise, container, false);
		gridview = (GridView) view.findViewById(R.id.gridMonth);
		tvMonthTitle = (TextView) view.findViewById(R.id.tvMonthTitle);
		gotoCalender();
		return view;
	}

	public void gotoCalender() {
		Locale.setDefault(Locale.US);
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		tvMonthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));

		adapter = new DeviationCalendarAdapter(getActivity(), month);
		gridview.setAdapter(adapter);
		handler = new Handler();

		HealthDTO hlt = new HealthDTO();
		arrayDeviation = hlt.getDataList();
		// With no rows, refreshCalendar is skipped and the grid keeps the unmarked cells its
		// constructor built.
		if (arrayDeviation.size() != 0) {
			refreshCalendar();
		}
	}

	public void refreshCalendar() {
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater);
	}

	/**
	 * Dates into itemsdata and deviation codes into adapter.deviation, at the same index.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			itemsdata.clear();
			// Both lists are filled in the same loop, so index i of each describes row i. For
			// example, a row with code "2" colours its date red.
			adapter.deviation = new ArrayList<String>();
			for (int i = 0; i < arrayDeviation.size(); i++) {
				// Every row is added without a filter. A date outside the month matches no cell.
				// If a date appears twice, indexOf finds the first one, so the first row's code
				// sets the colour.
				itemsdata.add(arrayDeviation.get(i).getDate());
				adapter.deviation.add(arrayDeviation.get(i).getDeviationImage());
			}
			adapter.setItems2(itemsdata);
			adapter.notifyDataSetChanged();
		}
	};
}
