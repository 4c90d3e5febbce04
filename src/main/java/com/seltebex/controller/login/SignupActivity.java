/*
 * Runs a sign-up form that collects name, email, password, mobile, height, birth date, gender and
 * a city or country looked up by name, then posts it as a registration request. onCreate binds the
 * views first, because the listeners, the date default and the country lookup all use them. Height
 * is entered either on feet and inch spinners or in a centimetre field, and switching the unit
 * converts one into the other. The country search runs CountryAsyncTask, which fills parallel name
 * and value lists and opens a picker dialog; okClicked stores a chosen name and position. Submit
 * runs checkDetails, then setValueForSubmit fills the shared RegisterDTO and starts
 * RegisterAsyncTask, which opens the login screen on success.
 */
package com.seltebex.controller.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.login.JSONOperation;
import com.seltebex.model.login.RegisterDTO;
import com.seltebex.model.login.ValuePair;
import com.seltebex.utils.MyDialogFragment;
import com.seltebex.utils.SPreference;
import com.seltebex.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks for search, birth date, submit and reset are routed through this class's onClick, while
 * the gender and unit radio buttons get their own anonymous listeners in getWidgetId.
 */
public class SignupActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private EditText edtFirstname = null;
	private EditText edtLastname = null;
	private EditText edtEmail = null;
	private EditText edtPassword = null;
	private EditText edtConfirmPass = null;
	private EditText edtCountry = null;
	private EditText edtHeight = null;
	private EditText edtDOB = null;
	private EditText edtMobile = null;
	private Button btnSubmit = null;
	private Button btnReset = null;
	private RadioButton radMale = null;
	private RadioButton radFemale = null;
	
	private RadioButton radCM = null;
	private RadioButton radFeet = null;
	private LinearLayout ll_CM = null;
	private LinearLayout ll_FeetInch = null;
	private Spinner spn_Feet = null;
	private Spinner spn_Inch = null;

	/**
	 * Index 0 of each array is the prompt label, which the spinner listeners map to "0"; every
	 * other entry is parsed as a number, with inches in half-inch steps.
	 */
	String[] feetArray = { "Feet", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
	String[] inchArray =
	{ "Inch", "0", "0.5", "1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5", "5.5", "6", "6.5", "7", "7.5", "8", "8.5", "9", "9.5",
			"10", "10.5", "11", "11.5" };

	/**
	 * Parallel to countryName: entry i of both comes from position i of the latest search result,
	 * and both lists are replaced on each search.
	 */
	private ArrayList<ValuePair> listCountry = null;

	private ArrayList<String> countryName = null;
	/**
	 * Holds "M" or "F"; setValueForSubmit turns it into the DTO gender pair M/1 or F/2.
	 */
	private String gender = "M";
	/**
	 * Either "feet" or "cm"; checkDetails reads the height from the spinners or from the
	 * centimetre field according to it.
	 */
	private String heightScale = "feet";
	/**
	 * Height in centimetres as a decimal string, written by the cm conversion and by checkDetails.
	 */
	private String height = "0";
	/**
	 * Spinner picks kept as strings, "0" while the label entry is selected.
	 */
	private String feet = "0";
	private String inch = "0";

	/**
	 * One builder serves every message: each use sets a new message, and show() builds a fresh
	 * dialog from it.
	 */
	private AlertDialog.Builder dialog = null;
	/**
	 * -1 means no country has been picked from the search results.
	 */
	private int index = -1;
	private boolean isCountrySet = false;
	CheckBox checkBoxTermsConditions;
	/**
	 * Single DTO reused across submits; gender is put on it when a radio button changes and again
	 * at submit.
	 */
	RegisterDTO dto = new RegisterDTO();
	/**
	 * Birth date as year-month-day without zero padding, the form sent in the DTO; the visible
	 * field shows day-month-year instead.
	 */
	String selectedDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		// Views must be bound before setEditCountry and gotoCurrentDate, which use edtCountry and
		// edtDOB.
		getWidgetId();
		setEditCountry();
		gotoCurrentDate();
		// The preference defaults to "1", matching the male pair put on the DTO at the end of
		// getWidgetId; the preference uses "1" for male and "0" for female.
		SPreference.getinstance().setGender(this, "1");
		// The listeners use this builder only on user action, so it exists before any of them can
		// run.
		dialog = new AlertDialog.Builder(SignupActivity.this);
		dialog.setTitle("Info");
		dialog.setPositiveButton("Ok", null);
	}

	/**
	 * Wraps the typed search text as {"term": text}, the body of the lookup request; a
	 * JSONException is only printed, leaving an empty object.
	 */
	private JSONObject getJson(String term) {
		JSONObject json = new JSONObject();
		try {
			json.put("term", term);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void setEditCountry() {
		edtCountry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Go key starts a lookup, the same one btnSearch runs; returning false
				// leaves the action unconsumed so the editor's default handling still applies.
				switch (actionId) {
				case EditorInfo.IME_ACTION_GO:
					if (Utils.isInternetConnectionAvailable(SignupActivity.this)) {
						new CountryAsyncTask("https://portal.example/index.php/customer/signup/getCities", getJson(edtCountry.getText().toString()
								.trim())).execute(null, null, null);
					} else {
						dialog.setMessage("Not Connected to Internet").show();
					}
					break;
				}
				return false;
			}
		});

	}

	private void getWidgetId() {
		edtConfirmPass = (EditText) findViewById(R.id.edtConfirmPass);
		edtCountry = (EditText) findViewById(R.id.edtCountry);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtFirstname = (EditText) findViewById(R.id.edtFirstname);
		edtLastname = (EditText) findViewById(R.id.edtLastname);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtHeight = (EditText) findViewById(R.id.edtHeight);
		edtDOB = (EditText) findViewById(R.id.edtDOB);
		edtMobile = (EditText) findViewById(R.id.edtMobile);
		checkBoxTermsConditions = (CheckBox) findViewById(R.id.checkBox);
		tv2 = (TextView) findViewById(R.id.tv2);
		// The anchor styles the text, and the click listener below is what opens the page.
		tv2.setText(Html.fromHtml("<a href=http://policies.example/terms-of-use/>terms"));
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policies.example/terms-of-use/"));
				startActivity(browserIntent);
			}
		});
		tv4 = (TextView) findViewById(R.id.tv4);
		tv4.setText(Html.fromHtml("<a href=http://policies.example/privacy-policy/>privacy policy."));
		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policies.example/privacy-policy/"));
				startActivity(browserIntent);
			}
		});
		radFemale = (RadioButton) findViewById(R.id.radFemale);
		radMale = (RadioButton) findViewById(R.id.radMale);

		radCM = (RadioButton) findViewById(R.id.radCM);
		radFeet = (RadioButton) findViewById(R.id.radFeet);
		btnReset = (Button) findViewById(R.id.btnReset);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		ll_CM = (LinearLayout) findViewById(R.id.ll_CM);
		ll_FeetInch = (LinearLayout) findViewById(R.id.ll_FeetInch);
		// Feet-and-inch input is the starting unit, matching radFeet being checked at the end of
		// this method.
		ll_CM.setVisibility(View.GONE);
		ll_FeetInch.setVisibility(View.VISIBLE);
		spn_Feet = (Spinner) findViewById(R.id.spn_Feet);
		spn_Inch = (Spinner) findViewById(R.id.spn_Inch);

		spn_Feet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the "Feet" label, so it counts as zero feet.
				if (position == 0) {
					feet = "0";
				} else {
					feet = feetArray[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spn_Inch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					inch = "0";
				} else {
					inch = inchArray[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, feetArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_Feet.setAdapter(spinnerArrayAdapter);

		ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, inchArray);
		spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_Inch.setAdapter(spinnerArrayAdapter1);

		btnReset.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		edtDOB.setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		radFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gender = "F";
					// isChecked is true here, so this always unchecks radMale; that reaches
					// radMale's listener with false, which does nothing.
					radMale.setChecked(isChecked ? false : true);
					ValuePair pair = new ValuePair();
					pair.setName("F");
					pair.setValue("2");
					dto.setGender(pair);
					// The preference stores "0" for female while the DTO pair uses "2".
					SPreference.getinstance().setGender(SignupActivity.this, "0");
				}
			}
		});
		radMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					gender = "M";
					radFemale.setChecked(isChecked ? false : true);
					ValuePair pair = new ValuePair();
					pair.setName("M");
					pair.setValue("1");
					dto.setGender(pair);
					SPreference.getinstance().setGender(SignupActivity.this, "1");
				}

			}
		});

		radCM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_CM.setVisibility(View.VISIBLE);
					ll_FeetInch.setVisibility(View.GONE);
					heightScale = "cm";
					radFeet.setChecked(isChecked ? false : true);
					// Conversion runs only when both spinners hold a value above zero; otherwise
					// the centimetre field keeps its current text.
					if ((Integer.parseInt(feet) == 0) || (Double.parseDouble(inch) <= 0)) {

					} else {
						// Spinner values are combined as feet plus inch/12, then times 30.48.
						// Example: 5 and "5" give 5.4167 * 30.48 = 165.1, shown as "165". Splitting
						// on the dot drops the fraction without rounding.
						height = String.valueOf((Integer.parseInt(feet) + (Double.parseDouble(inch) / 12)) * 30.48);
						String[] split = height.split("\\.");
						edtHeight.setText(split[0] + "");
					}
				}
			}
		});

		radFeet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_CM.setVisibility(View.GONE);
					ll_FeetInch.setVisibility(View.VISIBLE);
					heightScale = "feet";
					radCM.setChecked(isChecked ? false : true);
					if (!edtHeight.getText().toString().equalsIgnoreCase("")) {
						// Convert centimetres back to feet and preselect the matching spinner entries
						double inchesPart1 = Double.parseDouble(edtHeight.getText().toString()) * 0.0328084;
						// Centimetres times 0.0328084 gives feet. The two decimals are split off,
						// and the hundredths of a foot times 12/100 become the inch value. Example:
						// 170 cm gives 5.577… and formats as "5.58", so feet index 5 and temp 6.96.
						// Locale.US keeps the separator a dot so the split works.
						String[] split = String.format(Locale.US, "%.2f", inchesPart1).split("\\.");
						double temp = Double.parseDouble(split[1]) * 12 / 100;
						// Ten feet or more leaves both spinners on their earlier selections.
						if ((Integer.parseInt(split[0])) >= 10 || temp >= 12) {

						} else {
							spn_Feet.setSelection(Integer.parseInt(split[0]));
							// If temp is above 11.5 no entry is larger, so the inch spinner keeps
							// its earlier selection.
							for (int i = 1; i < inchArray.length; i++) {
								// Picks the first inch entry above temp, not the nearest one. For
								// temp 6.96 that is "7" at index 15. Index 0 is the "Inch" label,
								// so the loop starts at 1.
								if (Double.parseDouble(inchArray[i]) > temp) {
									spn_Inch.setSelection(i);
									break;
								}
							}
						}
					} else {
						// An empty centimetre field resets both spinners to their labels, which
						// the listeners map to zero.
						spn_Feet.setSelection(0);
						spn_Inch.setSelection(0);
					}

				}
			}
		});
		// Checking radFeet here runs its listener once with an empty height field, so both
		// spinners start on their labels.
		radFeet.setChecked(true);
		ValuePair pair1 = new ValuePair();
		pair1.setName("M");
		pair1.setValue("1");
		dto.setGender(pair1);

	}

	@Override
	public void onClick(View v) {
		// btnSearch starts the same lookup as the Go key in setEditCountry.
		switch (v.getId()) {
		case R.id.btnSearch:
			if (Utils.isInternetConnectionAvailable(SignupActivity.this)) {
				new CountryAsyncTask("https://portal.example/index.php/customer/signup/getCities", getJson(edtCountry.getText().toString().trim()))
						.execute(null, null, null);
			} else {
				dialog.setMessage("Not Connected to Internet").show();
			}
			break;
		case R.id.edtDOB:
			gotoDatePicker();
			break;
		case R.id.btnSubmit:
			checkDetails();
			break;
		case R.id.btnReset:
			clearAllField();
			break;
		}
	}

	/**
	 * Clears the text fields and height spinners, drops the country pick and resets the birth date
	 * to today; gender, unit and the terms box keep their state.
	 */
	private void clearAllField() {
		edtConfirmPass.setText("");
		edtCountry.setText("");
		edtEmail.setText("");
		edtFirstname.setText("");
		edtLastname.setText("");
		edtPassword.setText("");
		edtCountry.setText("");
		edtHeight.setText("");
		edtMobile.setText("");
		spn_Feet.setSelection(0);
		spn_Inch.setSelection(0);
		index = -1;
		gotoCurrentDate();
	}

	/**
	 * The title doubles as the fragment tag.
	 */
	private void runDialogFragment(ArrayList<String> routeList, String title) {
		DialogFragment newFragment = MyDialogFragment.newInstance(routeList, title);
		newFragment.show(getSupportFragmentManager(), title);
	}

	/**
	 * The index is a position in the list the dialog showed. setValueForSubmit sends it with the
	 * name now in the country field, so a pick made before the activity was recreated still works.
	 */
	public void okClicked(String value, int index) {
		edtCountry.setText(value);
		this.index = index;
	}

	/**
	 * Mirrors the gender handling of the radio listeners set in getWidgetId: it sets the button's
	 * own state, then unchecks the other button and updates the DTO and the preference.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isCheck) {  
		v.setChecked(isCheck);
		switch (v.getId()) {
		case R.id.radMale:
			gender = "M";
			radFemale.setChecked(isCheck ? false : true);
			ValuePair pair1 = new ValuePair();
			pair1.setName("M");
			pair1.setValue("1");
			dto.setGender(pair1);
			SPreference.getinstance().setGender(this, "1");
			break;
		case R.id.radFemale:
			gender = "F";
			radMale.setChecked(isCheck ? false : true);
			ValuePair pair = new ValuePair();
			pair.setName("F");
			pair.setValue("2");
			dto.setGender(pair);
			SPreference.getinstance().setGender(this, "0");
			break;
		}
	}

	private void parseJsonForCountry(String json) {
		// Both lists are rebuilt on every search so that they stay index-aligned. Each entry's
		// value is its position as a string; an earlier pick no longer applies.
		index = -1;
		listCountry = new ArrayList<ValuePair>();
		countryName = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(json);
			// The data array is read before status is checked, so a missing array throws, is
			// caught and leaves both lists empty; a false status also leaves them empty, which
			// CountryAsyncTask reports as a wrong name.
			JSONArray jsonArr = obj.getJSONArray("data");
			if (obj.getBoolean("status")) {
				for (int i = 0; i < jsonArr.length(); i++) {
					ValuePair objVal = new ValuePair();
					objVal.setName(jsonArr.getString(i));
					objVal.setValue(i + "");
					countryName.add(objVal.getName());
					listCountry.add(objVal);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: required fields, email format,
	 * matching passwords, password length, mobile length, terms box; only after all pass does
	 * setValueForSubmit run.
	 */
	private void checkDetails() {
		if (heightScale.trim().equalsIgnoreCase("cm")) {
			// In cm mode the field needs at least two characters, otherwise height becomes "0" and
			// the required check below fails.
			if (edtHeight.getText().toString().length() > 1) {
				height = edtHeight.getText().toString().trim();
			} else {
				height = "0";
			}
		} else {
			// Feet mode recomputes from the spinners and keeps the full decimal, unlike the
			// truncated display value; for 5 and "5.5" this gives 5.4583 * 30.48 = 166.37.
			height = String.valueOf((Integer.parseInt(feet) + (Double.parseDouble(inch) / 12)) * 30.48);
		}

		// Length above 1 means at least two characters for names, email and passwords; the mobile
		// needs only one here, and ten is checked further down.
		if (edtConfirmPass.getText().toString().length() > 1 && edtEmail.getText().toString().length() > 1
				&& edtFirstname.getText().toString().length() > 1 && edtLastname.getText().toString().length() > 1
				&& edtPassword.getText().toString().length() > 1 && (Double.parseDouble(height) > 0)
				&& edtMobile.getText().toString().length() > 0) {
			if (Utils.isEmailValid(edtEmail.getText().toString())) {
				if (!edtPassword.getText().toString().equals(edtConfirmPass.getText().toString())) {
					dialog.setMessage("Please Enter Correct Password").show();
					// A mismatch clears both password fields so they are entered again together.
					edtConfirmPass.setText("");
					edtPassword.setText("");
				} else {
					if (edtPassword.getText().toString().length() < 8) {
						dialog.setMessage("Password should be minimum 8 character");
						dialog.show();
					} else {
						if (edtMobile.getText().toString().length() < 10) {
							dialog.setMessage("Please Enter 10 digit mobile number").show();
						} else {
							if (!checkBoxTermsConditions.isChecked()) {
								dialog.setMessage("Please accept terms & conditions.");
								dialog.show();
							} else {
								setValueForSubmit();
							}
						}
					}
				}
			} else {
				dialog.setMessage("Please Enter valid email").show();
			}
		} else {
			dialog.setMessage("Please Fill Required Fields").show();
		}
	}

	private void setValueForSubmit() {
		// Height and birth date go to preferences before the connection check, so they are stored
		// even when no request is sent.
		SPreference.getinstance().setHeight(this, height);
		// The preference and the DTO both get selectedDate in year-month-day form.
		SPreference.getinstance().setDob(this, selectedDate);
		dto.setConfirm(edtConfirmPass.getText().toString());
		// The index stays -1 until a country is picked from the dialog, and a new search or Reset
		// sets it back. In that case no country is set on the DTO.
		if (index != -1) {
			ValuePair country = new ValuePair();
			country.setName(edtCountry.getText().toString());
			country.setValue(index + "");
			dto.setCountry(country);
		}
		dto.setEmail(edtEmail.getText().toString());
		dto.setFname(edtFirstname.getText().toString());
		dto.setLname(edtLastname.getText().toString());
		dto.setPassword(edtPassword.getText().toString());
		dto.setHeight(height);
		dto.setDob(selectedDate);
		dto.setMobile(edtMobile.getText().toString());
		// Gender is rebuilt from the gender field, replacing whatever pair the radio listeners put
		// on the DTO.
		if (gender.trim().equalsIgnoreCase("M")) {
			ValuePair pair1 = new ValuePair();
			pair1.setName("M");
			pair1.setValue("1");
			dto.setGender(pair1);
		} else {
			ValuePair pair1 = new ValuePair();
			pair1.setName("F");
			pair1.setValue("2");
			dto.setGender(pair1);
		}
		if (Utils.isInternetConnectionAvailable(SignupActivity.this)) {
			new RegisterAsyncTask(dto, SignupActivity.this).execute(null, null, null);
		} else {
			dialog.setMessage("Not Connected to Internet").show();
		}
	}

	/**
	 * Opens on today's date rather than on the previous pick; setMaxDate with the current time
	 * keeps future dates out.
	 */
	public void gotoDatePicker() {
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1 in both strings.
				selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				edtDOB.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
			}
		}, mYear, mMonth, mDay);
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		datePickerDialog.show();
	}

	/**
	 * Gives the form today's date as the default birth date; called from onCreate and on Reset.
	 */
	public void gotoCurrentDate() {
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		selectedDate = mYear + "-" + (mMonth + 1) + "-" + mDay;
		edtDOB.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
	}

	/**
	 * Posts the DTO as a registration request; the progress dialog is shown in the constructor,
	 * which setValueForSubmit calls on the UI thread.
	 */
	class RegisterAsyncTask extends AsyncTask<Void, Void, String> {
		ProgressDialog pd;
		RegisterDTO dto;

		public RegisterAsyncTask(RegisterDTO dto, Context context) {
			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
			this.dto = dto;
		}

		@Override
		protected String doInBackground(Void... params) {
			// JSONOperation builds the request body from the DTO, and the response string returned
			// here is handed to onPostExecute.
			JSONObject json = JSONOperation.getJsonForRegisterUser(dto);
			String action = "customer/signup/register";
			return Utils.readFromJson(json, "https://portal.example/index.php/" + action, SignupActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			String msg = Utils.getJsonStatus(result, SignupActivity.this);
			// A null status is reported as a network problem; any message containing "success", in
			// any letter case, counts as registered; any other message is shown as it is.
			if (msg == null) {
				dialog.setMessage("Problem in Network").show();

			} else if (msg.toLowerCase().contains("success")) {
				dialog.setMessage("Congratulations!");
				// This replaces the Ok listener on the shared builder, so Ok here opens
				// LoginActivity and finishes the sign-up screen.
				dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(SignupActivity.this, LoginActivity.class));
						SignupActivity.this.finish();
					}
				}).show();

			} else {
				dialog.setMessage(msg).show();
			}
			super.onPostExecute(result);
		}
	}

	TextView tv2, tv4;

	/**
	 * Sends the lookup with a caller-given URL and body; its result replaces the country lists
	 * and, when any names come back, opens the picker.
	 */
	class CountryAsyncTask extends AsyncTask<Void, Void, String> {
		ProgressDialog pd;
		private JSONObject json = null;
		private String action = null;

		public CountryAsyncTask(String action, JSONObject json) {
			this.json = json;
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			// Unlike RegisterAsyncTask, the progress dialog is created here, which runs on the UI
			// thread when execute is called.
			pd = new ProgressDialog(SignupActivity.this);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return Utils.readFromJson(json, action, SignupActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				pd.cancel();
			}
			parseJsonForCountry(result);
			// An empty list, from no matches, a false status or unparsable JSON, shows a message
			// and clears the country field.
			if (countryName.size() > 0) {
				isCountrySet = true;
				runDialogFragment(countryName, "Country");
			} else {
				dialog.setMessage("Enter Correct Name").show();
				edtCountry.setText("");
			}
			super.onPostExecute(result);
		}
	}
}
