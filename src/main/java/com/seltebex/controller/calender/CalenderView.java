package com.seltebex.controller.calender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.seltebex.R;

/**
 * Lets the user pick a date; OK returns it as the String extra "date" in the form "yyyy-M-d"
 * (month and day not zero-padded), the same form as NewEntryActivity's own date text.
 */
public class CalenderView extends Activity {

	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calender_view);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		Button btnOk = (Button) findViewById(R.id.btnDateOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based, hence the +1
				String date = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
				Intent intent = new Intent();
				intent.putExtra("date", date);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
