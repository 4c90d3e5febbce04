/*
 * Lets the user view and edit a personal profile: first and last name, mobile number, date of
 * birth, gender and height. On start, GetProfileAsynctask fetches the stored profile and fills the
 * form. The submit button validates the fields, builds a JSON object and posts it through
 * UpdateProfileAsynctask; each task shows and then dismisses the activity's progress dialog.
 * Height is kept in centimetres but can be entered as centimetres or through feet and inch
 * spinners, and the unit radio listeners convert between the two. The spinner and radio listeners
 * keep the feet, inch, heightScale and gender strings current, and the submit handler reads only
 * those strings and the text fields.
 */
package com.seltebex.controller.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.seltebex.R;
import com.seltebex.model.tools.ToolsParser;
import com.seltebex.utils.SPreference;
import com.seltebex.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the logout case in onClick; the controls set up in
 * onCreate use anonymous listeners instead.
 */
public class ProfileActivity extends Activity implements View.OnClickListener {

	private ImageButton btnLogout = null;


	EditText edtAge;
	EditText edtMobile;



	private EditText edtMeter1 = null;

	private RadioButton radMale = null;
	private RadioButton radFemale = null;

	private EditText edtFirstName = null;
	private EditText edtLastName = null;

	private LinearLayout ll_CM = null;
	private LinearLayout ll_FeetInch = null;

	private RadioButton radCM = null;
	private RadioButton radFeet = null;

	private Spinner spn_Feet = null;
	private Spinner spn_Inch = null;

	/**
	 * Index 0 of each array is a prompt label, which the item listeners map to "0". Any other
	 * index gives the label text itself, so feetArray index n means n feet.
	 */
	String[] feetArray = { "Feet", "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "10" };
	/**
	 * Half-inch steps from 0 to 11.5; the cm-to-feet mapping searches this array from index 1
	 * upward.
	 */
	String[] inchArray = { "Inch", "0", "0.5", "1.0", "1.5", "2.0", "2.5",
			"3.0", "3.5", "4.0", "4.5", "5.0", "5.5", "6.0", "6.5", "7.0",
			"7.5", "8.0", "8.5", "9.0", "9.5", "10.0", "10.5", "11.0", "11.5" };

	/**
	 * Either "feet" or "cm". The unit radio listeners set it, and the submit handler reads it to
	 * decide whether height comes from the cm field or from the spinners.
	 */
	private String heightScale = "feet";
	/**
	 * feet and inch hold the selected spinner labels as text, which the height formulas parse as
	 * int and double.
	 */
	private String feet = "0";
	private String inch = "0";
	/**
	 * Height in centimetres as text; it is rebuilt on each submit and also filled from the server
	 * profile.
	 */
	private String height = "0";
	private String value = null;
	private String kg = "kg";

	/**
	 * Sent as "M" or "F"; only the gender radio listeners change it.
	 */
	private String gender = "M";

	ToolsParser parser = null;
	
	/**
	 * Shared by both tasks: each constructor replaces it with a new dialog, and each onPostExecute
	 * dismisses whatever it refers to at that moment.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_update);

		edtFirstName = (EditText) findViewById(R.id.edt_FirstName);
		edtLastName = (EditText) findViewById(R.id.edt_LastName);

				
		edtMobile = (EditText) findViewById(R.id.edtMobile);
				
		edtMeter1 = (EditText) findViewById(R.id.edtMeter1);

		edtAge = (EditText) findViewById(R.id.edtAge);

		radMale = (RadioButton) findViewById(R.id.radMale);
		radFemale = (RadioButton) findViewById(R.id.radFemale);

		radCM = (RadioButton) findViewById(R.id.radCM);
		radFeet = (RadioButton) findViewById(R.id.radFeet);

		ll_CM = (LinearLayout) findViewById(R.id.ll_CM);
		ll_FeetInch = (LinearLayout) findViewById(R.id.ll_FeetInch);

		btnLogout = (ImageButton) findViewById(R.id.btnLogout);

		// Feet/inch entry is shown first, matching the default heightScale of "feet".
		ll_CM.setVisibility(View.GONE);
		ll_FeetInch.setVisibility(View.VISIBLE);

		spn_Feet = (Spinner) findViewById(R.id.spn_Feet);
		spn_Inch = (Spinner) findViewById(R.id.spn_Inch);

		// Spinner Item Selected Listener
		spn_Feet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
              // Position 0 is the "Feet" prompt, treated as zero feet.
              if(position==0)
              {
            	  feet="0";
              }
              else
              {
            	  feet=feetArray[position];
              }
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spn_Inch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// As with feet, the "Inch" prompt counts as zero inches.
				if(position==0)
				{
					inch="0";
				}
				else
				{
					inch=inchArray[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		

		// Creating adapter for spinner
		ArrayAdapter<String> feetArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, feetArray);

		// Drop down layout style - list view with radio button
		feetArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spn_Feet.setAdapter(feetArrayAdapter);
		
		// Creating adapter for spinner
		ArrayAdapter<String> inchArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, inchArray);

		// Drop down layout style - list view with radio button
		inchArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spn_Inch.setAdapter(inchArrayAdapter);

		// The two unit radios are paired by hand: each one, when checked, unchecks the other,
		// swaps the visible layout and sets heightScale.
		radCM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ll_CM.setVisibility(View.VISIBLE);
					ll_FeetInch.setVisibility(View.GONE);
					heightScale = "cm";
					radFeet.setChecked(!isChecked);

					// Converts only when both spinners hold non-zero values, so an inch choice of
					// "0" or the prompt leaves the cm field unchanged.
					if (Integer.parseInt(feet) != 0
							&& Double.parseDouble(inch) > 0) {
						// Inch counts as twelfths of a foot, e.g. 5 and "7.0" give (5 + 7/12) *
						// 30.48 = 170.18.
						height = String
								.valueOf((Integer.parseInt(feet) + (Double
										.parseDouble(inch) / 12)) * 30.48);
						// Keep only the whole centimetres, so "170.18" fills the field as "170".
						String[] splitDecimal = height.split("\\.");
						edtMeter1.setText("" + splitDecimal[0]);
					}
				}
			}

		});

		radFeet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ll_CM.setVisibility(View.GONE);
					ll_FeetInch.setVisibility(View.VISIBLE);
					heightScale = "feet";
					radCM.setChecked(!isChecked);
					// An empty cm field resets both spinners to their prompts. Otherwise
					// centimetres times 0.0328084 gives feet, so 170 gives 5.577428.
					if(!edtMeter1.getText().toString().equalsIgnoreCase(""))
					{
					// Map the centimetre value onto the feet/inch spinners
					double inches=Double.parseDouble(edtMeter1.getText().toString())*0.0328084;
					

					// Locale.US keeps "." as the decimal mark, so the split yields whole feet and
					// two fraction digits: 5.577428 becomes "5.58", split into "5" and "58".
					String [] feetinches=String.format(Locale.US, "%.2f", inches).split("\\.");
					
					
					// The two fraction digits are hundredths of a foot; times 12/100 they give
					// inches, 0 to 11.88, matched against the inch labels. For "58" this is 6.96.
					double temp4 = Double.parseDouble(feetinches[1]) * 12 / 100;
					
					// The feet index equals the feet value because index 0 is the prompt, so 0
					// feet (below about 30.5 cm) selects the prompt.
					if (Integer.parseInt(feetinches[0]) < 10 && temp4<12) {
				
						// setSelection makes the item listeners update feet and inch, so a later
						// submit in feet mode uses these spinner values.
						spn_Feet.setSelection(Integer.parseInt(feetinches[0]));
						
						
					
					
						// Select the first inch entry strictly above the value. For 6.96 this is
						// "7.0" at index 15, so 170 cm shows 5 and 7.0.
						for(int s=1; s < inchArray.length; s++) {
							// If the value is 11.5 or more, no label is larger, and the inch
							// spinner keeps its previous selection.
							if(Double.parseDouble(inchArray[s]) > temp4) {
								spn_Inch.setSelection(s);
								break;
							}
				
					}
				}
					}
					else
					{
						spn_Feet.setSelection(0);
						spn_Inch.setSelection(0);
					}
				}
			}
		});
		// Puts the screen in feet mode at start.
		radFeet.setChecked(true);

		// The age field holds a date of birth, chosen through a dialog instead of typed.
		edtAge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoDatePicker(edtAge);

			}
		});

		// Each gender radio unchecks the other when ticked; the other radio's listener then fires
		// with false and does nothing.
		radMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean isTicked) {
				if (isTicked) {
					radMale.setChecked(true);
					radFemale.setChecked(false);
					gender = "M";
				}
			}
		});

		radFemale
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isTicked) {
						if (isTicked) {
							radMale.setChecked(false);
							radFemale.setChecked(true);
							gender = "F";
						}
					}
				});

		Button btnCalculateBmr = (Button) findViewById(R.id.btnCalculateBmr);
		btnCalculateBmr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				if (heightScale.trim().equalsIgnoreCase("cm")) {
					// In cm mode a single character counts as no height, so "9" is rejected with
					// the fill-details message.
					if (edtMeter1.getText().toString().length() > 1)
					{
						height = edtMeter1.getText().toString().trim();
					} 
					else 
					{
						height = "0";
					}
				}
				else {
					// Same feet/inch to cm formula as the cm radio listener, giving a decimal
					// string such as "170.18", or "0.0" with both spinners at their prompt.
					height = String.valueOf((Integer.parseInt(feet) + (Double
							.parseDouble(inch) / 12)) * 30.48);
				}
				String age = edtAge.getText().toString();
				String mobile =edtMobile.getText().toString();
				String fname =edtFirstName.getText().toString();
				String lname =edtLastName.getText().toString();
				// Height, date of birth, mobile and first name are required; last name may be
				// empty.
				if (Double.parseDouble(height) == 0 || age.equalsIgnoreCase("")
						|| mobile.equalsIgnoreCase("")||fname.equalsIgnoreCase("")) {
					Toast.makeText(ProfileActivity.this,
							"Please fill all details", Toast.LENGTH_LONG)
							.show();
				} 
				else {
					// Only a minimum length is checked, so any entry of 10 or more characters
					// passes.
					if (mobile.length() < 10) {
						Toast.makeText(ProfileActivity.this,
								"Invalid mobile number", Toast.LENGTH_LONG)
								.show();
					} else {		
						if (Utils.isInternetConnectionAvailable(ProfileActivity.this)) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("height", height);
							jsonObject.put("dob", age);
							jsonObject.put("mobile", mobile);
							// Gender is sent as an object whose value is "1" for M and "0" for F.
							if (gender.trim().equalsIgnoreCase("M")) {
								JSONObject user_gender = new JSONObject();
								user_gender.put("name", "M");
								user_gender.put("value", "1");
								jsonObject.put("user_gender", user_gender);
							} else {
								JSONObject user_gender = new JSONObject();
								user_gender.put("name", "F");
								user_gender.put("value", "0");
								jsonObject.put("user_gender", user_gender);
							}
							jsonObject.put("user_firstname", fname);
							jsonObject.put("user_lastname", lname);
							// Height and date of birth are saved locally before the request is
							// sent, whatever the server replies.
							SPreference.getinstance().setHeight(ProfileActivity.this,
									height);
							SPreference.getinstance().setDob(ProfileActivity.this, age);
						} catch (Exception e) {
							e.printStackTrace();

						}
						// The task's constructor shows the progress dialog, so it has to be
						// created on the UI thread, as it is here.
						new UpdateProfileAsynctask(ProfileActivity.this,
								"customer/dashboard/updateUserPersonalInfo",jsonObject)
								.execute(null, null, null);
						} else {
							Utils.showInternetDailog(ProfileActivity.this);
						}					
					}				
				}
			}
		});


		// The profile is requested after all listeners are attached, so the radio and spinner
		// changes it makes also update gender, feet and inch.
		if (Utils.isInternetConnectionAvailable(ProfileActivity.this)) {
			new GetProfileAsynctask(ProfileActivity.this,"customer/dashboard/getUserPersonalInfo").execute(null, null, null);		
			} else {
				Utils.showInternetDailog(ProfileActivity.this);
			}
	}

	@Override
	public void onClick(View v) {
		// Handles only the logout button id, calling the logout endpoint through Utils.MyAsyncTask
		// when online.
		switch (v.getId()) {
		case R.id.btnLogout:
			if (Utils.isInternetConnectionAvailable(ProfileActivity.this)) {
				new Utils.MyAsyncTask(ProfileActivity.this, "login/logout/data", true, true).execute(null, null, null);
			} else {
				Utils.showInternetDailog(ProfileActivity.this);
			}
			break;
		}
	}
	
	   @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {

              // Back is not passed to the Activity's default key handling, so it does not leave
              // the screen that way; other keys go to super.
              if(keyCode==KeyEvent.KEYCODE_BACK)
                      return false;
              else
                      return super.onKeyDown(keyCode, event);     
      }

	 /**
	  * Opens a date dialog set to today, with future dates blocked, and writes the chosen date
	  * into edt as year-month-day without zero padding.
	  */
	 public void gotoDatePicker(final EditText edt)
	  {
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear is zero-based, hence the +1: March arrives as 2 and is
						// written as 3.
						String s=year+"-"+(monthOfYear+1)+"-"+dayOfMonth+"";							
						edt.setText(
								year + "-" + (monthOfYear + 1) + "-"
										+ dayOfMonth);
					}
			}, mYear, mMonth, mDay);
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			dialog.show();
	  }
	  
	  /**
	   * Posts the profile JSON on a background thread and shows the server's description in a
	   * dialog.
	   */
	  class UpdateProfileAsynctask extends AsyncTask<Void, Void, String> {

		  JSONObject json;
		  Context context;
		  String action;

		  public UpdateProfileAsynctask(Context context,String action,JSONObject json) {

		  	  this.json=json;
			  this.context=context;
			  this.action=action;
			  pd = new ProgressDialog(context);
			  pd.setMessage("Please Wait");
			  pd.setCancelable(false);
			  pd.show();
		  }

		  @Override
		  protected String doInBackground(Void... arg0) {

			  // The output of Utils.getJsonData is appended directly after the action path to form
			  // the URL.
			  String result = Utils.readFromJson(json,"https://portal.app.example/index.php/" + action + Utils.getJsonData(context),context);

			  return result;
		  }

		  @Override
		  protected void onPostExecute(String result) {
			  // A null result dismisses the dialog and shows the network message.
			  pd.dismiss();

				  if (result != null) {
					  JSONObject obj = null;
					  try {
						  obj = new JSONObject(result);
						  // Both outcomes show the server description. A reply that is not JSON
						  // or lacks "status" or "description" shows the network message.
						  if (obj.getString("status").equalsIgnoreCase("true")) {
							  Utils.showDailog(context,obj.getString("description"));
						  } else {
							  Utils.showDailog(context, obj.getString("description"));
						  }
					  } catch (JSONException e) {

						  e.printStackTrace();
						  Utils.showDailog(context, "Problem in Network");
					  }

				  } else
					  Utils.showDailog(context, "Problem in Network");
			  super.onPostExecute(result);
		  }
	}

/**
 * Loads the stored profile with no request body and copies each present value into the form.
 */
class GetProfileAsynctask extends AsyncTask<Void, Void, String> 
{

	  
	Context context;
	String action;

	public GetProfileAsynctask(Context context,String action) 
	{

		this.context=context;
		this.action=action;
		pd = new ProgressDialog(context);
		pd.setMessage("Please Wait");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		JSONObject jsonObject = null;
		String result = Utils.readFromJson(
				jsonObject,
				"https://portal.app.example/index.php/" + action
						+ Utils.getJsonData(context), context);

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		
			if (result != null) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
					// Each key must exist, or getString throws and the catch skips all later
					// fields. A value counts as present only when it is neither empty nor the text
					// "null".
					if(obj.getString("height")!=null&&!obj.getString("height").equalsIgnoreCase("")&&!obj.getString("height").equalsIgnoreCase("null"))
					{
						// Height arrives in centimetres and is mapped onto the spinners as in the
						// feet radio listener. Because the screen stays in feet mode, submitting
						// resends the spinner value, so 170 goes back as 170.18.
						edtMeter1.setText("" + obj.getString("height"));
						height=obj.getString("height");

					
						if(!edtMeter1.getText().toString().equalsIgnoreCase(""))
						{
							// Map the centimetre value onto the feet/inch spinners
							double inches=Double.parseDouble(edtMeter1.getText().toString())*0.0328084;

							String [] feetinches=String.format(Locale.US, "%.2f", inches).split("\\.");


							double temp4 = Double.parseDouble(feetinches[1]) * 12 / 100;

							if (Integer.parseInt(feetinches[0]) < 10 && temp4<12) {

								spn_Feet.setSelection(Integer.parseInt(feetinches[0]));




								for(int s=1; s < inchArray.length; s++) {
									if(Double.parseDouble(inchArray[s]) > temp4) {
										spn_Inch.setSelection(s);
										break;
									}

								}
							}
						}
						else
						{
							spn_Feet.setSelection(0);
							spn_Inch.setSelection(0);
						}
					}
					
					
					
					// A missing date of birth or mobile leaves its field as it was, while a
					// missing name clears its field.
					if(obj.getString("dob")!=null&&!obj.getString("dob").equalsIgnoreCase("")&&!obj.getString("dob").equalsIgnoreCase("null"))
					{
						edtAge.setText("" + obj.getString("dob"));
					}
					if(obj.getString("mobile")!=null&&!obj.getString("mobile").equalsIgnoreCase("")&&!obj.getString("mobile").equalsIgnoreCase("null"))
					{
						edtMobile.setText("" + obj.getString("mobile"));
					}
					if(obj.getString("gender")!=null&&!obj.getString("gender").equalsIgnoreCase("")&&!obj.getString("gender").equalsIgnoreCase("null"))
					{
						if(obj.getString("gender").equalsIgnoreCase("M"))
						{
							// Checking a radio runs its listener, which sets the gender string
							// sent on submit.
							radMale.setChecked(true);
						}
						else
						{
							radFemale.setChecked(true);
						}
					}
					else
					{
						// Both radios are cleared, but the gender string keeps its last value, "M"
						// by default.
						radMale.setChecked(false);
						radFemale.setChecked(false);
					}
					if(obj.getString("user_firstname")!=null&&!obj.getString("user_firstname").equalsIgnoreCase("")&&!obj.getString("user_firstname").equalsIgnoreCase("null"))
					{
						edtFirstName.setText("" + obj.getString("user_firstname"));
					}
					else
					{
						edtFirstName.setText("" );
					}
					if(obj.getString("user_lastname")!=null&&!obj.getString("user_lastname").equalsIgnoreCase("")&&!obj.getString("user_lastname").equalsIgnoreCase("null"))
					{
						edtLastName.setText("" + obj.getString("user_lastname"));
					}
					else
					{
						edtLastName.setText("" );
					}

				} catch (JSONException e) {

					// A malformed reply is only logged and no message is shown, unlike a null
					// result.
					e.printStackTrace();
				}

			} else
				Utils.showDailog(context, "Problem in Network");
		super.onPostExecute(result);
	}	
}
}
