/*
 * Shows mood history in one of two modes, chosen with two buttons: a month calendar grid filled
 * from HealthDTO.getDataList, or an overall list with a count for each mood code plus the days
 * between the first and last entries of getDataListAll. gotoCalender must run before
 * gotoMoodMonthView, because it creates the adapter and handler that refreshCalendar uses. The
 * calendar is filled through the calendarUpdater runnable. It passes dates to the CalendarAdapter
 * instance and mood codes to CalendarAdapter's static mood list, matched by index. The button of
 * the mode in use gets the colorOnClick background.
 */
package com.seltebex.controller.deviceprogressreport;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.dayplan.HealthDTO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MoodFragment extends Fragment {

	Activity mActivity;
	Button btn_MothView, btn_Overall;
	ListView lv_moods;
	TextView tv_TotalDays;
	LinearLayout ll_Calender;

	/**
	 * Holds the list fetched most recently from HealthDTO; gotoMoodOverall reverses it in place.
	 */
	ArrayList<HealthDTO> moodLastDays;
	public GregorianCalendar month, itemmonth;// calendar instances.
	/**
	 * A copy of getDataList made by gotoMoodMonthView; calendarUpdater reads it, so it must be set
	 * before the posted runnable runs.
	 */
	public ArrayList<HealthDTO> tempList;
	public CalendarAdapter adapter;// adapter instance
	public android.os.Handler handler;// posts the calendar updater
	public ArrayList<HealthDTO> items;

	int[] moodArray = new int[] { R.drawable.unselected_smile_0, R.drawable.unselected_smile_1, R.drawable.unselected_smile_2, R.drawable.unselected_smile_3, R.drawable.unselected_smile_4 };

	GridView gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_report_mood, container, false);

		lv_moods = (ListView)rootView.findViewById(R.id.lv_moods);
		btn_MothView = (Button)rootView.findViewById(R.id.btn_monthly_data);
		btn_Overall = (Button)rootView.findViewById(R.id.btn_overall_data);
		tv_TotalDays = (TextView)rootView.findViewById(R.id.tv_total_days);
		ll_Calender = (LinearLayout)rootView.findViewById(R.id.ll_Calender);
		gridview = (GridView)rootView.findViewById(R.id.gridview);

		// This adds to the layout's own text; gotoMoodOverall later replaces the whole text with
		// setText.
		tv_TotalDays.append("100");

		// The order matters: gotoCalender creates the adapter and handler that refreshCalendar
		// (called from gotoMoodMonthView) uses. The runnable it posts runs only after this
		// callback returns, and by then tempList has been filled.
		gotoCalender();
		gotoMoodMonthView();
		gotoChangeBackgroundColorMonthView();

		btn_MothView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds the calendar again with a new adapter, reset to the current
				// month.
				gotoCalender();
				gotoMoodMonthView();
				gotoChangeBackgroundColorMonthView();
			}
		});

		btn_Overall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMoodOverall();
				gotoChangeBackgroundColorOverAll();
			}
		});
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept as the Context for the adapters; onAttach comes before onCreateView, so it is set
		// before any view is built.
		mActivity = activity;
		super.onAttach(activity);
	}

	public void gotoMoodMonthView() {
		// A new list on each call, so repeated month clicks don't add the same entries twice.
		tempList = new ArrayList<HealthDTO>();
		lv_moods.setVisibility(View.GONE);
		tv_TotalDays.setVisibility(View.GONE);
		ll_Calender.setVisibility(View.VISIBLE);

		HealthDTO hlt = new HealthDTO();
		moodLastDays = hlt.getDataList();

		for (int i = 0; i < moodLastDays.size(); i++) {
			tempList.add(moodLastDays.get(i));

		}
		refreshCalendar();
	}

	public void gotoMoodOverall() {
		lv_moods.setVisibility(View.VISIBLE);
		tv_TotalDays.setVisibility(View.VISIBLE);
		ll_Calender.setVisibility(View.GONE);

		HealthDTO hlt = new HealthDTO();
		moodLastDays = hlt.getDataList();

		// Reversal changes only the list order, not the counts below.
		Collections.reverse(moodLastDays);

		// Only the codes "1" to "5" are counted; any other mood value is counted nowhere.
		int daysHappy = 0, daysFine = 0, daysAngry = 0, daysUpset = 0, daysAnxious = 0;

		for (int i = 0; i < moodLastDays.size(); i++) {

			if (moodLastDays.get(i).getMood().equalsIgnoreCase("1")) {
				daysHappy++;
			} else if (moodLastDays.get(i).getMood().equalsIgnoreCase("2")) {
				daysFine++;
			} else if (moodLastDays.get(i).getMood().equalsIgnoreCase("3")) {
				daysAngry++;
			} else if (moodLastDays.get(i).getMood().equalsIgnoreCase("4")) {
				daysUpset++;
			} else if (moodLastDays.get(i).getMood().equalsIgnoreCase("5")) {
				daysAnxious++;
			}
		}

		// Parallel lists, where entry i holds a count and its mood code, and zero counts are left
		// out; for example, counts 3,0,2,0,0 give ["3","2"] and ["1","3"].
		ArrayList<String> arrayList = new ArrayList<String>();
		ArrayList<String> iconList = new ArrayList<String>();

		if(daysHappy != 0) {
			arrayList.add(""+daysHappy);
			iconList.add("1");
		}
		if(daysFine != 0) {
			arrayList.add(""+daysFine);
			iconList.add("2");
		}
		if(daysAngry != 0) {
			arrayList.add(""+daysAngry);
			iconList.add("3");
		}
		if(daysUpset != 0) {
			arrayList.add(""+daysUpset);
			iconList.add("4");
		}
		if(daysAnxious != 0) {
			arrayList.add(""+daysAnxious);
			iconList.add("5");
		}

		ArrayList<HealthDTO> allData = hlt.getDataListAll();

		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Stays 0 if getDataListAll is empty or a date fails to parse, so the label then shows 0
		// days.
		long diff = 0;
		if (allData.size() != 0) {
			try {
				Date date1 = myFormat.parse(allData.get(0).getDate());
				Date date2 = myFormat.parse(allData.get(allData.size()-1).getDate());
				diff = date2.getTime() - date1.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// convert truncates toward zero, so a gap of 30.5 days in milliseconds shows 30.
		tv_TotalDays.setText("No of days elapsed since initiation = "
				+ TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

		// When every count is zero, no adapter is set, and the list keeps any adapter it had
		// before.
		if(arrayList.size() != 0) {
			lv_moods.setAdapter(new MoodAdapter(mActivity, arrayList, iconList));
		}
	}

	public void gotoCalender() {
		// This changes the default locale for the whole process, not just this fragment.
		Locale.setDefault(Locale.US);
		// month starts at the current date; itemmonth is a separate copy that calendarUpdater
		// advances.
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		itemmonth = (GregorianCalendar) month.clone();

		items = new ArrayList<HealthDTO>();

		adapter = new CalendarAdapter(mActivity, month);

		gridview.setAdapter(adapter);
		handler = new Handler();
		handler.post(calendarUpdater);
	}

	protected void setNextMonth() {
		// In the last month, this wraps to the first month of the next year and also resets the
		// day to 1; the other branch keeps the day of the month.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set(month.get(GregorianCalendar.YEAR) + 1, month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	protected void setPreviousMonth() {
		// This mirrors setNextMonth: in the first month, it wraps to the last month of the
		// previous year, at day 1.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set(month.get(GregorianCalendar.YEAR) - 1, month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
		}
	}

	public void gotoChangeBackgroundColorMonthView() {
		btn_MothView.setBackgroundResource(R.color.colorOnClick);
		btn_Overall.setBackgroundResource(R.color.colorPrimary);
	}

	public void gotoChangeBackgroundColorOverAll() {
		btn_MothView.setBackgroundResource(R.color.colorPrimary);
		btn_Overall.setBackgroundResource(R.color.colorOnClick);
	}

	/**
	 * Runs on the handler's thread. It rebuilds the date list and CalendarAdapter.mood from
	 * tempList and pushes them into the adapter.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {

			// With an empty tempList, nothing is cleared, so the calendar keeps what it showed
			// before.
			if (tempList.size() != 0) {
				items.clear();
				// The mood list is static, so every CalendarAdapter instance shares it.
				CalendarAdapter.mood = new ArrayList<String>();
				ArrayList<String> itemsdata = new ArrayList<String>();
				itemsdata.clear();
				CalendarAdapter.mood.clear();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

				for (int i = 0; i < tempList.size(); i++) {

					df.format(itemmonth.getTime());
					// itemmonth moves forward one day per entry, so N entries move it N days from
					// where it was.
					itemmonth.add(GregorianCalendar.DATE, 1);

					// Index i of itemsdata and of CalendarAdapter.mood describe the same entry.
					itemsdata.add(tempList.get(i).getDate());
					CalendarAdapter.mood.add(tempList.get(i).getMood());

				}

				adapter.setItems2(itemsdata);
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Rebuilds the grid's days first and then posts calendarUpdater, so the mood data is applied
	 * to the new days.
	 */
	public void refreshCalendar() {
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // fill the calendar with the mood entries

	}
}
