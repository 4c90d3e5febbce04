package com.seltebex.controller.deviceprogressreport;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Cells of one month for a 7-column GridView, weeks starting on Sunday: blank cells up to the
 * month's first weekday, then one cell per day. A day whose yyyy-MM-dd date is in the list given
 * to setItems2 is marked by markDay; here with the mood face at the same index in mood.
 */
public class CalendarAdapter extends BaseAdapter {

	// Mood codes "1".."5", parallel to the dates given to setItems2 (MoodFragment fills it).
	public static ArrayList<String> mood = new ArrayList<String>();

	int[] moodArray = { R.drawable.unselected_smile_0, R.drawable.unselected_smile_1, R.drawable.unselected_smile_2, R.drawable.unselected_smile_3, R.drawable.unselected_smile_4 };

	protected Context context;
	protected GregorianCalendar month;
	protected LayoutInflater inflater;
	// One entry per cell: "" for a blank, else the day's date as yyyy-MM-dd.
	protected ArrayList<String> days = new ArrayList<String>();
	protected ArrayList<String> items = new ArrayList<String>();
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public CalendarAdapter(Context context, GregorianCalendar month) {
		this.context = context;
		this.month = month;
		inflater = LayoutInflater.from(context);
		refreshDays();
	}

	public void setItems2(ArrayList<String> items) {
		this.items = items != null ? items : new ArrayList<String>();
	}

	/**
	 * Rebuilds the cells for the month of the calendar given to the constructor.
	 */
	public void refreshDays() {
		days.clear();
		GregorianCalendar day = (GregorianCalendar) month.clone();
		day.set(GregorianCalendar.DAY_OF_MONTH, 1);
		int blanks = day.get(GregorianCalendar.DAY_OF_WEEK) - GregorianCalendar.SUNDAY;
		for (int i = 0; i < blanks; i++) {
			days.add("");
		}
		int max = day.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		for (int i = 1; i <= max; i++) {
			day.set(GregorianCalendar.DAY_OF_MONTH, i);
			days.add(df.format(day.getTime()));
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_item, parent, false);
		}
		TextView tvDay = (TextView) convertView.findViewById(R.id.tvCalendarDay);
		ImageView ivMark = (ImageView) convertView.findViewById(R.id.ivCalendarMark);

		convertView.setBackgroundColor(Color.TRANSPARENT);
		ivMark.setVisibility(View.GONE);

		String date = days.get(position);
		if (date.length() == 0) {
			tvDay.setText("");
			return convertView;
		}
		// yyyy-MM-dd: the day number without its leading zero
		tvDay.setText(String.valueOf(Integer.parseInt(date.substring(8))));

		int index = items.indexOf(date);
		if (index >= 0) {
			markDay(convertView, ivMark, index);
		}
		return convertView;
	}

	/**
	 * Marks a listed day; index is the date's position in the list given to setItems2.
	 */
	protected void markDay(View cell, ImageView mark, int index) {
		if (mood == null || index >= mood.size() || mood.get(index) == null) {
			return;
		}
		int code;
		try {
			code = Integer.parseInt(mood.get(index).trim());
		} catch (NumberFormatException e) {
			return;
		}
		if (code >= 1 && code <= 5) {
			mark.setImageResource(moodArray[code - 1]);
			mark.setVisibility(View.VISIBLE);
		}
	}
}
