/*
 * Records one reading: the user types a value, picks a time period in another activity, can change
 * the date and time, and toggles tags kept in `medical`. While the value is typed, or when a
 * period comes back, `ring_view` is coloured by range: below 70, from 70 up to the period's upper
 * bound, or above it. Save checks the input, then an AsyncTask builds a query string with
 * getParams_2, passes the URL to Utils.readFromJson off the main thread, shows the outcome and
 * resets the form. Picker results return through onActivityResult under the two request codes. The
 * field `pd` holds the progress dialog opened last.
 */
package com.seltebex.controller.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.seltebex.R;
import com.seltebex.controller.calender.CalenderView;
import com.seltebex.model.newentry.ShowReportModel;
import com.seltebex.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEntryActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell a period-picker reply from a date-picker
	 * reply, so the two must differ.
	 */
	private static final int SELECT_TIME_PERIOD = 100;
	private static final int SELECT_DATE = 101;
	private TextView save;
	private TextView selectTimePeriod;
	private TextView date;
	private TextView time;
	private EditText entryEditText;
	private ImageView calendarImage;
	private ImageView clockImage;
	/**
	 * Shared by the save task and showReportApi. Each onPreExecute replaces it, so each
	 * onPostExecute cancels the dialog opened most recently.
	 */
	private ProgressDialog pd;

	/**
	 * Labels of the toggled tags, in the order they were chosen. onClick adds a label only when
	 * `contains` is false and removes it otherwise, so a label appears at most once.
	 */
	private ArrayList<String> medical = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or those calls return
		// null.
		setContentView(R.layout.activity_new_entry);
		((TextView) findViewById(R.id.lesss70)).setText("70");
		((TextView) findViewById(R.id.more100)).setText("100");
		((TextView) findViewById(R.id.more70)).setText("70-100");
		((TextView) findViewById(R.id.lesss701)).setText("70");
		((TextView) findViewById(R.id.more140)).setText("140");
		((TextView) findViewById(R.id.more701)).setText("70-140");
		// initViews needs the inflated layout and must run before any click or text event can
		// reach the listeners it registers.
		initViews();
	}

	/**
	 * For the back key this returns false without calling super.onKeyDown, so the activity's
	 * default back handling is not started from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Accepts anything Double.parseDouble accepts, decimals included, so "85.5" counts as a number
	 * and the range checks compare it as a double.
	 */
	private boolean isInt(String str) {
		boolean isNumeric = false;
		try {
			Double.parseDouble(str);
			isNumeric = true;
		} catch (NumberFormatException e) {
			isNumeric = false;
		}
		return isNumeric;
	}

	/**
	 * Finds the views, registers this activity as their click listener and fills in the current
	 * date and time. The value field gets a text watcher for the ring colour and two listeners
	 * that hide the keyboard.
	 */
	private void initViews() {
		entryEditText = (EditText) findViewById(R.id.entry_in_mg_dl);
		selectTimePeriod = (TextView) findViewById(R.id.select_time_period_tv);
		selectTimePeriod.setOnClickListener(this);
		calendarImage = (ImageView) findViewById(R.id.calendar);
		clockImage = (ImageView) findViewById(R.id.clock);
		date = (TextView) findViewById(R.id.date_tv);
		time = (TextView) findViewById(R.id.time_tv);
		findViewById(R.id.clock).setOnClickListener(this);
		findViewById(R.id.calendar).setOnClickListener(this);
		findViewById(R.id.date_tv).setOnClickListener(this);
		findViewById(R.id.time_tv).setOnClickListener(this);
		findViewById(R.id.oral_medication).setOnClickListener(this);
		findViewById(R.id.insulin).setOnClickListener(this);
		findViewById(R.id.exercise).setOnClickListener(this);
		findViewById(R.id.report).setOnClickListener(this);
		// Must come after `date` and `time` are assigned, since setDateAndTime does nothing while
		// either is null.
		setDateAndTime();
		entryEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (selectTimePeriod.getText().toString()
						.contains("Select Time Period         >>")) {
					findViewById(R.id.ring_view).setVisibility(View.INVISIBLE);
				} else {
					if (selectTimePeriod.getText().toString()
							.contains("Before Breakfast")) {
						// Before Breakfast readings below 70 show ring_bg and 70 up to (and
						// including) 100 show green. Other periods use 140: 120 is red here but
						// green below.
						if (s.toString().length() > 0
								&& isInt(s.toString().trim())
								&& Double.parseDouble(s.toString().trim()) < 70) {

							findViewById(R.id.ring_view)
									.setBackground(
											getResources().getDrawable(
													R.drawable.ring_bg));
							findViewById(R.id.ring_view).setVisibility(
									View.VISIBLE);
						} else if (s.toString().length() > 0
								&& isInt(s.toString().trim())
								&& Double.parseDouble(s.toString().trim()) >= 70
								&& Double.parseDouble(s.toString().trim()) <= 100) {
							findViewById(R.id.ring_view).setBackground(
									getResources().getDrawable(
											R.drawable.ring_bg_green));
							findViewById(R.id.ring_view).setVisibility(
									View.VISIBLE);

						} else if (s.toString().length() > 0
								&& isInt(s.toString().trim())
								&& Double.parseDouble(s.toString().trim()) > 100) {
							findViewById(R.id.ring_view).setBackground(
									getResources().getDrawable(
											R.drawable.ring_bg_red));
							findViewById(R.id.ring_view).setVisibility(
									View.VISIBLE);
						} else {
							// Reached when the field is empty or does not parse as a number, so
							// the ring is hidden.
							findViewById(R.id.ring_view).setVisibility(
									View.INVISIBLE);
						}

					} else {
						// Every period other than Before Breakfast lands here. For example, 140 is
						// green and 141 falls through to the red branch.
						if (s.toString().length() > 0
								&& isInt(s.toString().trim())
								&& Double.parseDouble(s.toString().trim()) < 70) {

							findViewById(R.id.ring_view)
									.setBackground(
											getResources().getDrawable(
													R.drawable.ring_bg));
							findViewById(R.id.ring_view).setVisibility(
									View.VISIBLE);
						} else if (s.toString().length() > 0
								&& isInt(s.toString().trim())
								&& Double.parseDouble(s.toString().trim()) >= 70
								&& Double.parseDouble(s.toString().trim()) <= 140) {
							findViewById(R.id.ring_view).setBackground(
									getResources().getDrawable(
											R.drawable.ring_bg_green));
							findViewById(R.id.ring_view).setVisibility(
									View.VISIBLE);

						} else if (s.toString().length() > 0
								&& isInt(s.toString().trim())
								&& Double.parseDouble(s.toString().trim()) > 140) {
							findViewById(R.id.ring_view).setBackground(
									getResources().getDrawable(
											R.drawable.ring_bg_red));
							findViewById(R.id.ring_view).setVisibility(
									View.VISIBLE);
						} else {
							findViewById(R.id.ring_view).setVisibility(
									View.INVISIBLE);
						}
					}
				}
			}
		});
		// Consumes the hardware Enter key on key-down by returning true, so the field gets no
		// newline from it. The keyboard is hidden only while `save` is enabled.
		entryEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (save.isEnabled()) {
						hideForcefullyKeyboard(NewEntryActivity.this);
					}
					return true;
				}

				return false;

			}
		});

		// Returns false in every case, so the keyboard's own handling of Done, Go or Enter still
		// runs after the optional hide.
		entryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == KeyEvent.KEYCODE_ENTER
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO) {
					if (save.isEnabled()) {
						hideForcefullyKeyboard(NewEntryActivity.this);
					}
				}
				return false;
			}
		});

		// Assigned last, but the key and editor listeners above read `save` only when an event
		// fires, which is after initViews has returned.
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(this);
	}

	/**
	 * Writes the current date as year-month-day with no zero padding; Calendar.MONTH counts from
	 * zero, hence the +1. The fifth day of the third month ends in "-3-5". Time keeps the 24-hour
	 * hour and adds AM or PM, so 14:05 shows "14:5 PM". That layout is the one getParams_2 and
	 * postJson split on a space.
	 */
	private void setDateAndTime() {
		if (date != null && time != null) {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH);

			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			date.setText(year + "-" + (month + 1) + "-" + day);
			String AM_PM;
			int selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int selectedMinute = Calendar.getInstance().get(Calendar.MINUTE);
			if (selectedHour < 12) {
				AM_PM = "AM";
			} else {
				AM_PM = "PM";
			}
			time.setText(selectedHour + ":" + selectedMinute + " " + AM_PM);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hides the soft keyboard for whichever view has focus. With no focused view nothing happens.
	 */
	private void hideForcefullyKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The chosen period returns through onActivityResult under SELECT_TIME_PERIOD.
		case R.id.select_time_period_tv:
			startActivityForResult(new Intent(this, SelectTimePeriod.class),
					SELECT_TIME_PERIOD);
			break;
		case R.id.date_tv:
			startActivityForResult(new Intent(this, CalenderView.class),
					SELECT_DATE);
			break;
		// The time text and the clock icon both open the same picker, and the date text and the
		// calendar icon both open CalenderView.
		case R.id.time_tv:
			showTimePicker();
			break;
		// Each tag toggles its list entry and swaps its drawable together, so the highlight
		// matches `medical`. This label is stored with capitals and the other two in lower case;
		// getParams_2 lower-cases only a single choice.
		case R.id.oral_medication: {
			if (medical.contains("Oral Medication")) {
				findViewById(R.id.oral_view).setBackground(
						getResources().getDrawable(R.drawable.un_selected));
				medical.remove("Oral Medication");
			} else {
				findViewById(R.id.oral_view).setBackground(
						getResources().getDrawable(R.drawable.selected));
				medical.add("Oral Medication");
			}
			break;
		}
		case R.id.insulin: {

			if (medical.contains("insulin")) {
				findViewById(R.id.insulin_view).setBackground(
						getResources().getDrawable(R.drawable.un_selected));
				medical.remove("insulin");
			} else {
				findViewById(R.id.insulin_view).setBackground(
						getResources().getDrawable(R.drawable.selected));
				medical.add("insulin");

			}
			break;
		}
		case R.id.exercise: {
			if (medical.contains("exercise")) {
				findViewById(R.id.exercise_view).setBackground(
						getResources().getDrawable(R.drawable.un_selected));
				medical.remove("exercise");
			} else {
				findViewById(R.id.exercise_view).setBackground(
						getResources().getDrawable(R.drawable.selected));
				medical.add("exercise");
			}
			break;
		}
		case R.id.clock:
			showTimePicker();
			break;
		case R.id.calendar:
			startActivityForResult(new Intent(this, CalenderView.class),
					SELECT_DATE);
			break;
		// Opens Analysis with the string "06" under "date_values". showReportApi puts a
		// ShowReportModel under the same key.
		case R.id.report: {
			String datd = date.getText().toString().trim();
			String last = (datd.substring(datd.lastIndexOf("-") + 1));
			String max = Calendar.getInstance().getActualMaximum(
					Calendar.DAY_OF_MONTH)
					+ "";
			String old_current_date = datd.replace(last, max);
			Intent intent = new Intent(this, Analysis.class);
			intent.putExtra("date_values", "06");
			startActivity(intent);
			break;
		}
		// Checks run in order: an empty value is reported first, then an unchosen period. Only
		// when both pass does the request start.
		case R.id.save: {
			if (TextUtils.isEmpty(entryEditText.getText().toString())) {
				Toast.makeText(NewEntryActivity.this, "Please enter entry value", Toast.LENGTH_SHORT).show();
			} else if (selectTimePeriod.getText().toString()
					.contains("Select Time Period         >>")) {
				Toast.makeText(NewEntryActivity.this, "Select Time Period", Toast.LENGTH_SHORT).show();
			} else {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						// A dialog that cannot be cancelled keeps the user from editing the form
						// until onPostExecute closes it.
						pd = new ProgressDialog(NewEntryActivity.this);
						pd.setMessage("Please Wait");
						pd.setCancelable(false);
						pd.show();
						super.onPreExecute();

					}

					@Override
					protected String doInBackground(Void... args) {
						String response = null;
						JSONObject json = null;
						// getParams_2 begins with "&value=", so it is appended straight after
						// whatever Utils.getJsonData returns.
						String urls =
								"https://portal.glucose.example/index.php/customer/dashboard/getPatientdetails"
										+ Utils.getJsonData(NewEntryActivity.this)
										+ getParams_2();
						response = Utils.readFromJson(json, urls, NewEntryActivity.this);
						return response;
					}

					@Override
					protected void onPostExecute(String result) {
						SharedPreferences sp = getSharedPreferences("user",
								MODE_PRIVATE);
						// Logs every key and value in the "user" preferences before the result is
						// handled.
						Map<String, ?> allEntries = sp.getAll();
						for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
							Log.d("map values",
									entry.getKey() + ": "
											+ entry.getValue().toString());
						}
						if (pd != null) {
							pd.cancel();
						}
						super.onPostExecute(result);
						// Success means the text "saved" appears anywhere in the response. A null
						// result counts as failure.
						if (result != null && result.contains("saved")) {
							Toast.makeText(NewEntryActivity.this,
									"Successfully Saved",
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(NewEntryActivity.this,
									"Something went wrong",
									Toast.LENGTH_SHORT).show();
						}
						// The form is reset whatever the outcome. Clearing the value fires
						// afterTextChanged, which hides the ring because the text is empty.
						entryEditText.setText("");
						setDateAndTime();
						medical.clear();
						// Restores the exact placeholder that the text watcher and the save checks
						// compare against.
						selectTimePeriod.setText("Select Time Period         >>");
						findViewById(R.id.insulin_view)
								.setBackground(
										getResources().getDrawable(
												R.drawable.un_selected));
						findViewById(R.id.exercise_view)
								.setBackground(
										getResources().getDrawable(
												R.drawable.un_selected));
						findViewById(R.id.oral_view)
								.setBackground(
										getResources().getDrawable(
												R.drawable.un_selected));
					}
				}.execute();
			}
			break;
		}
		}
	}

	/**
	 * Fetches a report for the given range. The dates go into the query unencoded, with
	 * Utils.getJsonData appended after them. The parsed ShowReportModel is passed to Analysis
	 * under "date_values".
	 */
	private void showReportApi(final String startDate, final String endDate) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(NewEntryActivity.this);
				pd.setMessage("Please Wait");
				pd.setCancelable(false);
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... args) {
				String response = null;
				JSONObject json = null;
				String urls = "https://portal.glucose.example/index.php/customer/dashboard/glucosereport?start_date="
						+ startDate + "&end_date=" + endDate;
				response = Utils.readFromJson(json,
						urls + Utils.getJsonData(NewEntryActivity.this),
						NewEntryActivity.this);
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				if (pd != null) {
					pd.cancel();
				}
				super.onPostExecute(result);
				// replaceAll removes every occurrence of the text "false" in the response,
				// wherever it sits, before the response is parsed.
				if (result != null && result.contains("false")) {
					result = result.replaceAll("false", "");
				}
				ShowReportModel obj = ShowReportModel.objectFromData(result);
				Intent intent = new Intent(NewEntryActivity.this, Analysis.class);
				intent.putExtra("date_values", obj);
				startActivity(intent);
			}
		}.execute();
	}

	/*------------------- build params -----------------------*/
	private String getParams_2() {
		// Both stay empty when no period has been chosen or no tag is selected, so "&stp=" and
		// "&medical=" are then sent with no value.
		String stp = "", medicalP = "";
		// Matches the placeholder by its words only, without the spaces and arrows that follow
		// them.
		if (!selectTimePeriod.getText().toString()
				.contains("Select Time Period")) {
			// "random" is sent in its displayed case. Any other period is sent as shown too; its
			// spaces become %20 with the encoding below, e.g. "Before%20Breakfast".
			if (selectTimePeriod.getText().toString().toLowerCase()
					.equals("random")) {
				stp = selectTimePeriod.getText().toString();
			} else {
				String values[] = selectTimePeriod.getText().toString()
						.split(" ");
				String str = (values[0] + values[1]).toLowerCase();
				stp = selectTimePeriod.getText().toString();
			}
		}
		// A single tag is lower-cased, so "Oral Medication" is sent as "oral%20medication".
		if (medical.size() == 0) {
			medicalP = "";
		} else if (medical.size() == 1) {
			medicalP = medical.get(0).toLowerCase();
		} else {
			for (String medical1 : medical) {
				// Several choices are joined with no separator and keep their case. ["Oral
				// Medication", "insulin"] becomes "Oral Medicationinsulin", then
				// "Oral%20Medicationinsulin" after the encoding below. A single choice is
				// lower-cased instead.
				medicalP = ((medicalP.equals("")) ? "" : medicalP) + medical1;
			}
		}
		// Read from the "LOGIN" preferences. An empty string is used when no email is stored.
		String emailId = getEmailFromSharedPreferrence();
		// Each value is encoded on its own, so a space, plus sign or ampersand in it reaches the
		// portal as typed.
		String params = "&value="
				+ Uri.encode(entryEditText.getText().toString().trim()) + "&date="
				+ Uri.encode(date.getText().toString().trim()) + "&time="
				+ Uri.encode((time.getText().toString().contains("AM") || time.getText().toString().contains("PM")) ? (time.getText().toString().trim().split(" ")[0] + ":00"): "" )+
				"&stp=" + Uri.encode(stp) + "&email=" + Uri.encode(emailId) + "&medical=" + Uri.encode(medicalP);
		// For the time, only the part before the space is kept and ":00" is added. "14:5 PM"
		// becomes "14:5:00", and Uri.encode turns its colons into %3A. Without AM or PM in the
		// text, time is sent empty.
		Log.d("InputParam", params);
		return params;
	}

	/**
	 * Reads the "email" key of the "LOGIN" preferences, with "" as the default.
	 */
	private String getEmailFromSharedPreferrence() {
		SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
		String email = sp.getString("email", "");
		return email;
	}

	/**
	 * The picker opens at the current clock time, not at the time already shown. It runs in
	 * 24-hour mode.
	 */
	private void showTimePicker() {
		// Process to get Current Time
		final Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);

		TimePickerDialog mTimePicker;
		mTimePicker = new TimePickerDialog(NewEntryActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour,
							int selectedMinute) {
						String AM_PM;
						if (selectedHour < 12) {
							AM_PM = "AM";
						} else {
							AM_PM = "PM";
						}
						// Uses the same "hour:minute AM/PM" layout as setDateAndTime, so the
						// splitting in getParams_2 still finds the time before the space.
						time.setText(selectedHour + ":" + selectedMinute + " "
								+ AM_PM);
					}
				}, hour, minute, true);// Yes 24 hour time
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}

	/*------------------------- POST JSON USING PARAMS ------------------*/
	private void postJson() {

		// Builds a JSON body from the form and posts it with Volley. Here the period is always
		// "afterlunch". Only the HTTP status code is kept from the response and logged.
		try {
			// A new request queue is created on each call.
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			JSONObject params = new JSONObject();
			params.put("value", entryEditText.getText().toString().trim());
			params.put("date", date.getText().toString().trim());
			params.put("time",
					((time.getText().toString().contains("AM") || time.getText().toString().contains("PM")) ? time.getText().toString().trim().split(" ")[0] : ""));
			params.put("stp", "afterlunch");
			// Sends only the first selected tag. With none selected, ArrayList.toString gives
			// "[]".
			params.put("medical",
					(this.medical.size() > 0) ? this.medical.get(0) : this.medical.toString());
			final String requestBody = params.toString();

			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					"https://portal.glucose.example/index.php/customer/dashboard/getPatientdetails",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("VOLLEY", response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error every field is cleared, the period text included, and all
					// three tag highlights are reset.
					Log.e("VOLLEY", error.toString());
					entryEditText.setText("");
					selectTimePeriod.setText("");
					date.setText("");
					time.setText("");
					medical.clear();
					findViewById(R.id.oral_view).setBackground(
							getResources().getDrawable(R.drawable.un_selected));
					findViewById(R.id.insulin_view).setBackground(
							getResources().getDrawable(R.drawable.un_selected));
					findViewById(R.id.exercise_view).setBackground(
							getResources().getDrawable(R.drawable.un_selected));
				}
			}) {
				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}

				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return requestBody == null ? null : requestBody
								.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf(
								"Unsupported Encoding while trying to get the bytes of %s using %s",
								requestBody, "utf-8");
						return null;
					}
				}

				// The body is not read. The listener receives the status code as text, e.g. "200",
				// together with cache headers parsed from the response.
				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					String responseString = "";
					if (response != null) {
						responseString = String.valueOf(response.statusCode);
						// can get more details such as response.headers
					}
					return Response.success(responseString,
							HttpHeaderParser.parseCacheHeaders(response));
				}
			};
			requestQueue.add(stringRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does not return RESULT_OK, so the earlier period and ring stay as they
		// were.
		if (requestCode == SELECT_TIME_PERIOD && resultCode == RESULT_OK) {
			// The picker returns a drawable id under "image" (0 shows no icon) and the label under
			// "name".
			selectTimePeriod.setCompoundDrawablesWithIntrinsicBounds(
					data.getIntExtra("image", 0), 0, 0, 0);
			selectTimePeriod.setText(data.getStringExtra("name"));

			// The ring is recoloured here because the text watcher runs only when the value
			// changes, not when the period does. If the value does not parse as a number, the ring
			// is left unchanged.
			if (((data.getStringExtra("name").contains("Before Breakfast")))) {
				if (isInt(entryEditText.getText().toString().trim())) {
					double entryValue = Double.parseDouble(entryEditText.getText()
							.toString().trim());

					// Before Breakfast tops out at 100: 100 is green and 101 is red. The other
					// branch uses 140.
					if (entryValue < 70) {
						findViewById(R.id.ring_view)
								.setBackground(
										getResources().getDrawable(
												R.drawable.ring_bg));
					} else if (entryValue >= 70 && entryValue <= 100) {

						findViewById(R.id.ring_view).setBackground(
								getResources().getDrawable(
										R.drawable.ring_bg_green));
					} else {
						findViewById(R.id.ring_view).setBackground(
								getResources().getDrawable(
										R.drawable.ring_bg_red));
					}
					findViewById(R.id.ring_view).setVisibility(View.VISIBLE);
				}

			} else {
				if (isInt(entryEditText.getText().toString().trim())) {
					double entryValue = Double.parseDouble(entryEditText.getText()
							.toString().trim());
					if (entryValue < 70) {
						findViewById(R.id.ring_view)
								.setBackground(
										getResources().getDrawable(
												R.drawable.ring_bg));

					} else if (entryValue >= 70 && entryValue <= 140) {
						findViewById(R.id.ring_view).setBackground(
								getResources().getDrawable(
										R.drawable.ring_bg_green));
					} else {
						findViewById(R.id.ring_view).setBackground(
								getResources().getDrawable(
										R.drawable.ring_bg_red));
					}
					findViewById(R.id.ring_view).setVisibility(View.VISIBLE);

				}
			}
		}
		// The date text is replaced by the string CalenderView returns, so its format depends on
		// that activity.
		if (requestCode == SELECT_DATE && resultCode == RESULT_OK) {
			date.setText(data.getStringExtra("date"));

		}
	}

	private void readPatientDetails() {

	}
}
