package com.seltebex.controller.deviceprogressreport;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Month grid whose listed days are coloured by their deviation code: "0" none (green), "1" minor
 * (amber), "2" major (red).
 */
public class DeviationCalendarAdapter extends CalendarAdapter {

	// Deviation codes, parallel to the dates given to setItems2.
	public ArrayList<String> deviation = new ArrayList<String>();

	public DeviationCalendarAdapter(Context context, GregorianCalendar month) {
		super(context, month);
	}

	@Override
	protected void markDay(View cell, ImageView mark, int index) {
		if (deviation == null || index >= deviation.size() || deviation.get(index) == null) {
			return;
		}
		String code = deviation.get(index).trim();
		if (code.equals("0")) {
			cell.setBackgroundColor(Color.parseColor("#4da24d"));
		} else if (code.equals("1")) {
			cell.setBackgroundColor(Color.parseColor("#f7bb4d"));
		} else if (code.equals("2")) {
			cell.setBackgroundColor(Color.parseColor("#ff2424"));
		}
	}
}
