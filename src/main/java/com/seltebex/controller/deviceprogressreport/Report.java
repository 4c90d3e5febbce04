/*
 * A report screen that shows one of four fragments (weight, deviation, activity, mood) in
 * R.id.container, starting with weight. Each tab button swaps in a new instance of its fragment
 * and colors itself colorOnClick while the other three get colorPrimary. Pressing back opens
 * MainActivity.
 */
package com.seltebex.controller.deviceprogressreport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.seltebex.R;
import com.seltebex.controller.main.MainActivity;

public class Report extends FragmentActivity {

	Button btn_Weight, btn_Deviation, btn_Activity, btn_Mood;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; after content is added, Android
		// throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		WeightFragment fragment = new WeightFragment();
		fragmentTransaction.replace(R.id.container, fragment).commit();

		btn_Weight = (Button) findViewById(R.id.btn_Weight);
		// Each click builds a new fragment instead of reusing one. The replace is not added to the
		// back stack, so back doesn't return to the previous tab.
		btn_Weight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoChangeBackgroundColorWeight();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				WeightFragment fragment = new WeightFragment();
				fragmentTransaction.replace(R.id.container, fragment).commit();
			}
		});

		btn_Deviation = (Button) findViewById(R.id.btn_Deviation);
		btn_Deviation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoChangeBackgroundColorDeviation();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				DeviationFragment fragment = new DeviationFragment();
				fragmentTransaction.replace(R.id.container, fragment).commit();
			}
		});

		btn_Activity = (Button) findViewById(R.id.btn_Activity);
		btn_Activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoChangeBackgroundColorActivity();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				ActivityFragment fragment = new ActivityFragment();
				fragmentTransaction.replace(R.id.container, fragment).commit();
			}
		});

		btn_Mood = (Button) findViewById(R.id.btn_Mood);
		btn_Mood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoChangeBackgroundColorMood();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				MoodFragment fragment = new MoodFragment();
				fragmentTransaction.replace(R.id.container, fragment).commit();
			}
		});
		// Called only after all four buttons are looked up, because the color methods dereference
		// every button field.
		gotoChangeBackgroundColorWeight();
	}

	@Override
	public void onBackPressed() {
		// Starts MainActivity first; super.onBackPressed then finishes this activity, since no
		// fragment transactions are on the back stack.
		startActivity(new Intent(this, MainActivity.class));
		super.onBackPressed();
	}

	/**
	 * Each of these four methods sets exactly one button to colorOnClick and the other three to
	 * colorPrimary.
	 */
	public void gotoChangeBackgroundColorWeight() {
		btn_Weight.setBackgroundResource(R.color.colorOnClick);
		btn_Deviation.setBackgroundResource(R.color.colorPrimary);
		btn_Activity.setBackgroundResource(R.color.colorPrimary);
		btn_Mood.setBackgroundResource(R.color.colorPrimary);
	}

	public void gotoChangeBackgroundColorDeviation() {
		btn_Weight.setBackgroundResource(R.color.colorPrimary);
		btn_Deviation.setBackgroundResource(R.color.colorOnClick);
		btn_Activity.setBackgroundResource(R.color.colorPrimary);
		btn_Mood.setBackgroundResource(R.color.colorPrimary);
	}

	public void gotoChangeBackgroundColorActivity() {
		btn_Weight.setBackgroundResource(R.color.colorPrimary);
		btn_Deviation.setBackgroundResource(R.color.colorPrimary);
		btn_Activity.setBackgroundResource(R.color.colorOnClick);
		btn_Mood.setBackgroundResource(R.color.colorPrimary);
	}

	public void gotoChangeBackgroundColorMood() {
		btn_Weight.setBackgroundResource(R.color.colorPrimary);
		btn_Deviation.setBackgroundResource(R.color.colorPrimary);
		btn_Activity.setBackgroundResource(R.color.colorPrimary);
		btn_Mood.setBackgroundResource(R.color.colorOnClick);
	}
}
