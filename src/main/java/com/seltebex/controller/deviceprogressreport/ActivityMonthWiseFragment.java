/*
 * Shows the current month in an ActivityCalendarAdapter grid and marks the days on which a weight
 * was logged together with physical activity. onCreateView binds the views and calls gotoCalender,
 * which reads every health row through HealthDTO.getDataList and then calls refreshCalendar.
 * refreshCalendar rebuilds the cells and posts calendarUpdater, which hands the matching dates to
 * the adapter.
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
 * The current month's calendar with the days of physical activity marked, and a legend.
 */
public class ActivityMonthWiseFragment extends Fragment {

	GridView gridview;
	TextView tvMonthTitle;
	ArrayList<HealthDTO> arrayDeviation;
	public GregorianCalendar month;
	public ActivityCalendarAdapter adapter;
	public Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity_month_wise, container, false);
		gridview = (GridView) view.findViewById(R.id.gridMonth);
		tvMonthTitle = (TextView) view.findViewById(R.id.tvMonthTitle);
		gotoCalender();
		return view;
	}

	public void gotoCalender() {
		// Sets the default locale of the whole process to US, which affects all later
		// default-locale formatting in the app.
		Locale.setDefault(Locale.US);
		// The calendar for now; the adapter uses only its year and month.
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		tvMonthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));

		adapter = new ActivityCalendarAdapter(getActivity(), month);
		gridview.setAdapter(adapter);
		handler = new Handler();

		HealthDTO hlt = new HealthDTO();
		arrayDeviation = hlt.getDataList();
		refreshCalendar();
	}

	public void refreshCalendar() {
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		// Posting runs calendarUpdater on a later pass of the main thread's loop, after the
		// rebuilt cells are in place.
		handler.post(calendarUpdater);
	}

	/**
	 * Lists the dates with a weight and the activity flag "1", as ActivityFragment does.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			// With no rows, the adapter keeps its empty list and no day is marked.
			if (arrayDeviation.size() != 0) {
				ArrayList<String> itemsdata = new ArrayList<String>();
				for (int i = 0; i < arrayDeviation.size(); i++) {
					HealthDTO dto = arrayDeviation.get(i);
					// The weight must be non-null, not empty and not "0", and the activity flag
					// must be "1". For example, weight "72" with activity "0" is skipped.
					if (dto.getWeight() != null && !dto.getWeight().equalsIgnoreCase("") && !dto.getWeight().equalsIgnoreCase("0") && "1".equalsIgnoreCase(dto.getPhyactivity())) {
						itemsdata.add(dto.getDate());
					}
				}
				adapter.setItems2(itemsdata);
				adapter.notifyDataSetChanged();
			}
		}
	};
}
