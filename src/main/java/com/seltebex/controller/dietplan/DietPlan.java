/*
 * Shows a day-by-day meal plan fetched from a server. onCreate binds the views and starts
 * GetDietPlan, whose background step reads the plan as JSON and whose onPostExecute parses it into
 * dietplen and fills the meal rows for today's date. The two arrow buttons then step
 * currentDateandTime one day forward or back, look for an entry with that exact date_assign, and
 * refill the same rows, hiding an arrow when the step lands on a day with no entry.
 * gotoChangeDateFormat writes the heading date for whichever entry is shown. All of this state
 * lives in activity fields shared by the click listeners and the task.
 */
package com.seltebex.controller.dietplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.Dietplan.Dietplan;
import com.seltebex.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietPlan extends Activity {

	ImageView iv_back, iv_right, iv_lift;
	TextView tv_date, tv_early_morning, tv_breakfast, tv_mid_morning, tv_lunch, tv_evening, tv_dinner, tv_herds,tv_PastDinner,tv_notresult;
	/**
	 * Parsed plan entries in server order. onPostExecute replaces the whole list, and only the
	 * arrow listeners read it, so a click before the task finishes searches an empty list and
	 * hides that arrow.
	 */
	ArrayList<Dietplan> dietplen = new ArrayList<Dietplan>();
	// Calander
	String Mon = "", day = "", year = "";
	/**
	 * Index of the entry whose date_assign equals today, set in onPostExecute.
	 */
	int postion = 0;
	/**
	 * Date cursor in yyyy-MM-dd form. It stays empty until onPostExecute sets it to today, and
	 * each arrow click moves it by one day whether or not an entry exists for the new day.
	 */
	String currentDateandTime = "";
	Activity mActivity;
	LinearLayout ll_Breakfast, ll_EarlyMorning, ll_MidMorning, ll_Lunch, ll_Evening, ll_Dinner,ll_PastDinner, ll_herds;
	/**
	 * Created in onPreExecute and cancelled in onPostExecute; it is kept on the activity so both
	 * task callbacks reach the same dialog.
	 */
	ProgressDialog pd;
	 RelativeLayout rl_listdietplan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_plan);
		
		tv_notresult = (TextView) findViewById(R.id.tv_notresult);
		rl_listdietplan = (RelativeLayout) findViewById(R.id.rl_listdietplan);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_lift = (ImageView) findViewById(R.id.iv_lift);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_early_morning = (TextView) findViewById(R.id.tv_early_morning);
		tv_breakfast = (TextView) findViewById(R.id.tv_breakfast);
		tv_mid_morning = (TextView) findViewById(R.id.tv_mid_morning);
		tv_lunch = (TextView) findViewById(R.id.tv_lunch);
		tv_evening = (TextView) findViewById(R.id.tv_evening);
		tv_dinner = (TextView) findViewById(R.id.tv_dinner);
		tv_herds = (TextView) findViewById(R.id.tv_herds);
		tv_PastDinner = (TextView) findViewById(R.id.tv_PastDinner);
		ll_EarlyMorning = (LinearLayout) findViewById(R.id.ll_EarlyMorning);
		ll_Breakfast = (LinearLayout) findViewById(R.id.ll_Breakfast);
		ll_MidMorning = (LinearLayout) findViewById(R.id.ll_MidMorning);
		ll_Lunch = (LinearLayout) findViewById(R.id.ll_Lunch);
		ll_Evening = (LinearLayout) findViewById(R.id.ll_Evening);
		ll_Dinner = (LinearLayout) findViewById(R.id.ll_Dinner);
		ll_PastDinner = (LinearLayout) findViewById(R.id.ll_PastDinner);
		ll_herds = (LinearLayout) findViewById(R.id.ll_herds);

		// The three null parameters are ignored by doInBackground, which appends this path to its
		// base address.
		new GetDietPlan(this, "customer/dashboard/getDietPlane").execute(new Void[] { null, null,
				null });

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// ::: Right Section ::::: //
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays true only when no entry has the new date, which is the signal to hide this
				// arrow.
				boolean statusr = true;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				Calendar c = Calendar.getInstance();
				// Before the first load currentDateandTime is empty, so parse throws and the
				// calendar keeps the current time; the step then starts from today.
				try {
					c.setTime(sdf.parse(currentDateandTime));
				} catch (ParseException e) {

					e.printStackTrace();
				}

				c.add(Calendar.DATE, 1); // number of days to add
				currentDateandTime = sdf.format(c.getTime());

				// Every entry with a matching date is applied in turn, so when dates repeat, the
				// last matching entry's text is what remains.
				for (int i = 0; i < dietplen.size(); i++) {

					if (currentDateandTime
							.toString()
							.equalsIgnoreCase(
									dietplen.get(i).getDate_assign())) {

						statusr = false;
						// Having moved forward onto a day with an entry, there is a day behind to
						// return to, so the back arrow is shown again.
						iv_lift.setVisibility(View.VISIBLE);
						gotoChangeDateFormat(dietplen.get(i).getDate_assign());

						// getString turns a JSON null into the text "null", so both that and an
						// empty string count as no meal and collapse the row; any other text is
						// shown and its row made visible.
						if (!dietplen.get(i).getEarly_morning()
								.equalsIgnoreCase("null") && !dietplen.get(i).getEarly_morning().toString().equalsIgnoreCase("")) {
							tv_early_morning.setText(""
									+ dietplen.get(i).getEarly_morning());
							ll_EarlyMorning.setVisibility(View.VISIBLE);
						}else{
							ll_EarlyMorning.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getBreakfast().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getBreakfast().toString().equalsIgnoreCase("")) {
							tv_breakfast.setText(""
									+ dietplen.get(i).getBreakfast());
							ll_Breakfast.setVisibility(View.VISIBLE);
						}else{
							ll_Breakfast.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getMid_morning().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getMid_morning().toString().equalsIgnoreCase("")) {
							tv_mid_morning.setText(""
									+ dietplen.get(i).getMid_morning());
							ll_MidMorning.setVisibility(View.VISIBLE);
						}else{
							ll_MidMorning.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getLunch().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getLunch().toString().equalsIgnoreCase("")) {
							tv_lunch.setText("" + dietplen.get(i).getLunch());
							ll_Lunch.setVisibility(View.VISIBLE);
						}else{
							ll_Lunch.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getEvening().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getEvening().toString().equalsIgnoreCase("")) {
							tv_evening.setText(""
									+ dietplen.get(i).getEvening());
							ll_Evening.setVisibility(View.VISIBLE);
						}else{
							ll_Evening.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getDinner().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getDinner().toString().equalsIgnoreCase("")) {
							tv_dinner.setText("" + dietplen.get(i).getDinner());
							ll_Dinner.setVisibility(View.VISIBLE);
						}else{
							ll_Dinner.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getHerbs().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getHerbs().toString().equalsIgnoreCase("")) {
							// replace removes the literal two characters slash and n, not newline
							// characters.
							tv_herds.setText(""
									+ dietplen.get(i).getHerbs()
											.replace("/n", ""));
							ll_herds.setVisibility(View.VISIBLE);
						}else{
							ll_herds.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getPost_dinner().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getPost_dinner().toString().equalsIgnoreCase("")) {
							tv_PastDinner.setText(""
									+ dietplen.get(i).getPost_dinner());
							ll_PastDinner.setVisibility(View.VISIBLE);
						}else{
							ll_PastDinner.setVisibility(View.GONE);
						}

					}

				}
				// Example: from a shown day, a forward click onto a day with no entry hides this
				// arrow but leaves the cursor one day ahead, so a later left click steps back onto
				// the shown day, refills it and shows this arrow again.
				if (statusr) {
					iv_right.setVisibility(View.GONE);
				}
			}
		});

		// :::: left ::::: //
		iv_lift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the forward listener with a step of minus one: a match refills the rows
				// and shows the forward arrow again, and no match hides this arrow.
				Boolean status = true;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				Calendar c = Calendar.getInstance();
				try {
					c.setTime(sdf.parse(currentDateandTime));
				} catch (ParseException e) {

					e.printStackTrace();
				}

				c.add(Calendar.DATE, -1); // number of days to add
				currentDateandTime = sdf.format(c.getTime());

				for (int i = 0; i < dietplen.size(); i++) {

					if (currentDateandTime
							.toString()
							.equalsIgnoreCase(
									dietplen.get(i).getDate_assign())) {

						// Stepping back onto a day with an entry means the following day can be
						// reached again.
						iv_right.setVisibility(View.VISIBLE);
						status = false;
						gotoChangeDateFormat(dietplen.get(i).getDate_assign());

						if (!dietplen.get(i).getEarly_morning().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getEarly_morning().toString().equalsIgnoreCase("")) {
							tv_early_morning.setText(""
									+ dietplen.get(i).getEarly_morning());
							ll_EarlyMorning.setVisibility(View.VISIBLE);
						}else{
							ll_EarlyMorning.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getBreakfast().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getBreakfast().toString().equalsIgnoreCase("")) {
							tv_breakfast.setText(""
									+ dietplen.get(i).getBreakfast());
							ll_Breakfast.setVisibility(View.VISIBLE);
						}else{
							ll_Breakfast.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getMid_morning().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getMid_morning().toString().equalsIgnoreCase("")) {
							tv_mid_morning.setText(""
									+ dietplen.get(i).getMid_morning());
							ll_MidMorning.setVisibility(View.VISIBLE);
						}else{
							ll_MidMorning.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getLunch().toString()
								.equalsIgnoreCase("null")  && !dietplen.get(i).getLunch().toString().equalsIgnoreCase("")) {
							tv_lunch.setText("" + dietplen.get(i).getLunch());
							ll_Lunch.setVisibility(View.VISIBLE);
						}else{
							ll_Lunch.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getEvening().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getEvening().toString().equalsIgnoreCase("")) {
							tv_evening.setText(""
									+ dietplen.get(i).getEvening());
							ll_Evening.setVisibility(View.VISIBLE);
						}else{
							ll_Evening.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getDinner().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getDinner().toString().equalsIgnoreCase("")) {
							tv_dinner.setText("" + dietplen.get(i).getDinner());
							ll_Dinner.setVisibility(View.VISIBLE);
						}else{
							ll_Dinner.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getHerbs().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getHerbs().toString().equalsIgnoreCase("")) {
							tv_herds.setText(""
									+ dietplen.get(i).getHerbs()
											.replace("/n", ""));
							ll_herds.setVisibility(View.VISIBLE);
						}else{
							ll_herds.setVisibility(View.GONE);
						}

						if (!dietplen.get(i).getPost_dinner().toString()
								.equalsIgnoreCase("null") && !dietplen.get(i).getPost_dinner().toString().equalsIgnoreCase("")) {
							tv_PastDinner.setText(""
									+ dietplen.get(i).getPost_dinner());
							ll_PastDinner.setVisibility(View.VISIBLE);
						}else{
							ll_PastDinner.setVisibility(View.GONE);
						}

					}
				}
				if (status) {
					iv_lift.setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * Only delegates; the back-arrow listener calls this so the on-screen arrow behaves like the
	 * system back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Expects yyyy-MM-dd; every caller passes a date_assign that has just equalled
	 * currentDateandTime, which is formatted with that same pattern. It sets Mon, day and year and
	 * writes them to tv_date as day, month name and year; callers here ignore the returned
	 * day-of-month string.
	 */
	public String gotoChangeDateFormat(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat df1 = new SimpleDateFormat("dd");
		SimpleDateFormat df2 = new SimpleDateFormat("MM");
		SimpleDateFormat df3 = new SimpleDateFormat("yyyy");
		Date d = null;
		try {

			d = sdf.parse(date);
		} catch (ParseException e) {
		}
		String formattedTime = df1.format(d);

		String month = df2.format(d);
		// MM yields a zero-padded two-digit month, so "03" maps to March; the chain covers all
		// twelve values.
		if (month.equals("01")) {
			Mon = "January";
		} else if (month.equals("02")) {
			Mon = "February";
		} else if (month.equals("03")) {
			Mon = "March";
		} else if (month.equals("04")) {
			Mon = "April";
		} else if (month.equals("05")) {
			Mon = "May";
		} else if (month.equals("06")) {
			Mon = "June";
		} else if (month.equals("07")) {
			Mon = "July";
		} else if (month.equals("08")) {
			Mon = "August";
		} else if (month.equals("09")) {
			Mon = "September";
		} else if (month.equals("10")) {
			Mon = "October";
		} else if (month.equals("11")) {
			Mon = "November";
		} else if (month.equals("12")) {
			Mon = "December";
		}
		day = df1.format(d);
		year = df3.format(d);

		// A parsed day of 05 in month 03 shows as "05 March " followed by the four-digit year.
		tv_date.setText("" + day + " " + Mon + " " + year);

		return formattedTime;
	}

	/**
	 * Loads the plan off the main thread. The constructor only stores the context, used for the
	 * dialog and the request, and the action path.
	 */
	class GetDietPlan extends AsyncTask<Void, Void, String> {
		String action;
		Context context;

		public GetDietPlan(Context context, String action) {
			this.context = context;
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user cannot dismiss it while the request
			// runs; it stays until onPostExecute.
			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = null;
			// The request address is the base address plus action plus whatever Utils.getJsonData
			// returns for this context. The json argument is always null, and the raw response
			// string goes to onPostExecute.
			return Utils.readFromJson(
					json,
					"https://portal.dietapp.example/index.php/" + action
							+ Utils.getJsonData(context), context);
		}

		@Override
		protected void onPostExecute(String result) {

			if (pd != null) {
				// The dialog is dismissed before any view changes, whatever the result.
				pd.cancel();
			}
			
			Log.e("result:::::::::::", "" + result);

			// There are three outcomes: the literal "[]" shows the no-result text and hides the
			// plan; null leaves every view as it was; any other text is parsed as a JSON array.
			if ("[]".equalsIgnoreCase(result)) {
				tv_notresult.setVisibility(View.VISIBLE);
				rl_listdietplan.setVisibility(View.GONE);
			} else if (result != null) {
				tv_notresult.setVisibility(View.GONE);
				rl_listdietplan.setVisibility(View.VISIBLE);
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// Today in yyyy-MM-dd becomes the starting cursor, so navigation begins from
					// the device's current date, not from the first entry.
					currentDateandTime = sdf.format(new Date());

					JSONArray json = new JSONArray(result);
					// A fresh list, so a second run does not append to the entries of the first.
					dietplen = new ArrayList<Dietplan>();

					for (int j = 0; j < json.length(); j++) {
						JSONObject object = json.getJSONObject(j);
						Dietplan event = new Dietplan();
						// The id is just the entry's position in the response array.
						event.setId(j);
						// getString throws JSONException for a missing key. The catch below then
						// skips the rest of the parsing and the display loop, leaving the rows as
						// they were.
						event.setDate(object.getString("date"));
						event.setDate_assign(object.getString("date_assign"));
						event.setEarly_morning(object
								.getString("early_morning"));
						event.setBreakfast(object.getString("breakfast"));
						event.setMid_morning(object.getString("mid_morning"));
						event.setLunch(object.getString("lunch"));
						event.setEvening(object.getString("evening"));
						event.setDinner(object.getString("dinner"));
						event.setPost_dinner(object.getString("post_dinner"));
						event.setHerbs(object.getString("herbs"));
						dietplen.add(j, event);
					}

					// If no entry is dated today, the rows and heading keep their layout defaults
					// even though the plan section is visible, and only the arrows can bring an
					// entry into view.
					for (int i = 0; i < dietplen.size(); i++) {

						if (currentDateandTime
								.toString()
								.equalsIgnoreCase(
										dietplen.get(i).getDate_assign())) {
							postion = i;

							gotoChangeDateFormat(dietplen.get(i)
									.getDate_assign());

							if (!dietplen.get(i).getEarly_morning()
									.toString().equalsIgnoreCase("null") && !dietplen.get(i).getEarly_morning().toString().equalsIgnoreCase("")) {
								tv_early_morning.setText(""
										+ dietplen.get(i).getEarly_morning());
								ll_EarlyMorning.setVisibility(View.VISIBLE);
							}else{
								ll_EarlyMorning.setVisibility(View.GONE);
							}

							if (!dietplen.get(i).getBreakfast().toString()
									.equalsIgnoreCase("null") && !dietplen.get(i).getBreakfast().toString().equalsIgnoreCase("")) {
								tv_breakfast.setText(""
										+ dietplen.get(i).getBreakfast());
								ll_Breakfast.setVisibility(View.VISIBLE);
							}else{
								ll_Breakfast.setVisibility(View.GONE);
							}

							if (!dietplen.get(i).getMid_morning().toString()
									.equalsIgnoreCase("null") && !dietplen.get(i).getMid_morning().toString().equalsIgnoreCase("")) {
								tv_mid_morning.setText(""
										+ dietplen.get(i).getMid_morning());
								ll_MidMorning.setVisibility(View.VISIBLE);
							}else{
								ll_MidMorning.setVisibility(View.GONE);
							}

							if (!dietplen.get(i).getLunch().toString()
									.equalsIgnoreCase("null") && !dietplen.get(i).getLunch().toString().equalsIgnoreCase("")) {
								tv_lunch.setText(""
										+ dietplen.get(i).getLunch());
								ll_Lunch.setVisibility(View.VISIBLE);
							}else{
								ll_Lunch.setVisibility(View.GONE);
							}

							if (!dietplen.get(i).getEvening().toString()
									.equalsIgnoreCase("null") && !dietplen.get(i).getEvening().toString().equalsIgnoreCase("")) {
								tv_evening.setText(""
										+ dietplen.get(i).getEvening());
								ll_Evening.setVisibility(View.VISIBLE);
							}else{
								ll_Evening.setVisibility(View.GONE);
							}

							if (!dietplen.get(i).getDinner().toString()
									.equalsIgnoreCase("null") && !dietplen.get(i).getDinner().toString().equalsIgnoreCase("")) {
								tv_dinner.setText(""
										+ dietplen.get(i).getDinner());
								ll_Dinner.setVisibility(View.VISIBLE);
							}else{
								ll_Dinner.setVisibility(View.GONE);
							}

							if (!dietplen.get(i).getHerbs().toString()
									.equalsIgnoreCase("null") && !dietplen.get(i).getHerbs().toString().equalsIgnoreCase("")) {
								tv_herds.setText(""
										+ dietplen.get(i).getHerbs()
												.replace("/n", ""));
								ll_herds.setVisibility(View.VISIBLE);
							}else{
								ll_herds.setVisibility(View.GONE);
							}

							if (!dietplen.get(i).getPost_dinner()
									.toString().equalsIgnoreCase("null") && !dietplen.get(i).getPost_dinner().toString().equalsIgnoreCase("")) {
								tv_PastDinner.setText(""
										+ dietplen.get(i).getPost_dinner());
								ll_PastDinner.setVisibility(View.VISIBLE);
							}else{
								ll_PastDinner.setVisibility(View.GONE);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			super.onPostExecute(result);
		}

	}

}
