package com.seltebex.controller.deviceprogressreport;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.GregorianCalendar;

/**
 * Month grid whose listed days (days with physical activity) are shown green.
 */
public class ActivityCalendarAdapter extends CalendarAdapter {

	public ActivityCalendarAdapter(Context context, GregorianCalendar month) {
		super(context, month);
	}

	@Override
	protected void markDay(View cell, ImageView mark, int index) {
		cell.setBackgroundColor(Color.parseColor("#4da24d"));
	}
}
