/*
 * Shows a measuring screen for a scale device passed in the intent under "DEVICE_ADDRESS". It
 * connects through the SDK, sends the stored height, age and gender once connected, and turns
 * scale readings into decimal strings held in fields. Save posts those fields to the server, and a
 * parsed reply saves them locally by today's date. The reply dialog's OK then opens the progress
 * screen with the same values. The connect step waits for the SDK's service-ready callback, and
 * the profile is sent only after a successful connect.
 */
package com.seltebex.controller.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.senssun.ble.sdk.BleDevice;
import cn.senssun.ble.sdk.FatMeasure;
import cn.senssun.ble.sdk.eqi.BleEQISDK;

import com.seltebex.R;
import com.seltebex.controller.deviceprogress.DisplayProgress;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.model.dayplan.DayPlanOperation;
import com.seltebex.model.dayplan.HealthDTO;
import com.seltebex.utils.SPreference;
import com.seltebex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EQIWeight extends Activity {

	/**
	 * Every listener on this SDK instance is set in onCreate, and onDestroy stops it.
	 */
	BleEQISDK mbleSdk = new BleEQISDK();
	/**
	 * Read from the intent extra "DEVICE_ADDRESS" and connected only once the SDK reports its
	 * service ready.
	 */
	BleDevice mbleDevice;
	TextView tv_Weight, tv_Time, tv_WeightStatus, tv_Date;
	Button btn_Cancel, btn_GetFat, btn_Save;

	private HealthDTO dto = null;
	/**
	 * Today's date from Utils.getCurrentDate. It is the key for the local lookup in loadData and
	 * saveData, and the date stored in the record.
	 */
	private String date = null;

	/**
	 * Readings start as "0" and are later set from String.valueOf(double), so a raw weight of 725
	 * becomes "72.5". The SDK callback, the dialog, saveRecord and gotoSwitchActivity all share
	 * these strings.
	 */
	private String gender = "1", height = "0", age = "0", weight = "0",
			fat = "0", hydration = "0", boneDensity = "0", muscaleMass = "0";
	private boolean stableWeight = false;
	/**
	 * Limits the "wait" toast to once per screen instance.
	 */
	private boolean stableToast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paired_devices);

		dto = new HealthDTO();
		dto.setDeviationImage("0");
		dto.setSelfrating("0");
		dto.setMood("0");
		dto.setPhyactivity("0");
		date = Utils.getCurrentDate();
		dto.setDate(date);
		// If a local record for today exists it replaces dto wholesale, so the defaults set above
		// apply only to a new day's record.
		loadData();

		btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
		btn_Save = (Button) findViewById(R.id.btn_Save);
		btn_GetFat = (Button) findViewById(R.id.btn_GetFat);
		tv_Weight = (TextView) findViewById(R.id.tv_Weight);
		tv_Time = (TextView) findViewById(R.id.tv_Time);
		tv_Date = (TextView) findViewById(R.id.tv_Date);
		tv_WeightStatus = (TextView) findViewById(R.id.tv_WeightStatus);

		// Time and date labels are set once at creation and are not refreshed later.
		gotoCurrentTime();
		gotoCurrentDate();

		// The result is ignored; the SDK is initialised whether or not Bluetooth came on.
		setBluetooth(true);
		mbleDevice = getIntent().getParcelableExtra("DEVICE_ADDRESS");

		// No connection is made here; Connect runs in the service-ready callback registered next.
		mbleSdk.InitSDK(this);

		mbleSdk.setOnInitService(new BleEQISDK.OnInitService() {

			@Override
			public void OnInitService() {
				mbleSdk.Connect(mbleDevice);
			}
		});

		mbleSdk.setOnConnectState(new BleEQISDK.OnConnectState() {

			@Override
			public void OnState(boolean issuc) {
				if (issuc) {
					Toast.makeText(getApplicationContext(), "Connected",
							Toast.LENGTH_LONG).show();

					String gen = SPreference.getinstance().getGender(
							EQIWeight.this);
					String hei = SPreference.getinstance().getHeight(
							EQIWeight.this);
					String dob = SPreference.getinstance().getDob(
							EQIWeight.this);

					// Age is the difference of the year parts only, so months and days are
					// ignored. The stored date of birth must start with a numeric year before the
					// first "-".
					String arrDob[] = dob.split("-");
					String date = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					String arrDate[] = date.split("-");

					// Send the stored profile (height, age, gender) to the scale
					if (!gen.trim().equalsIgnoreCase("")
							&& !hei.trim().equalsIgnoreCase("")
							&& !dob.trim().equalsIgnoreCase("")) {
						int year1 = Integer.parseInt(arrDate[0])
								- Integer.parseInt(arrDob[0]);

						String arrHeight[] = hei.split("\\.");

						// Only the whole part of the height is sent, so "172.5" split on "." gives
						// 172. The gender string must parse as an integer, and the dialog uses "1"
						// for male and "0" for female.
						mbleSdk.SendTestFatInfo(Integer.parseInt(arrHeight[0]),
								Integer.parseInt(year1 + ""),
								Integer.parseInt(gen), 1);
					}

				} else {
					Toast.makeText(getApplicationContext(), "Not Connected",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		mbleSdk.setOnSendFatTestListener(new BleEQISDK.OnSendFatTestListener() {

			@Override
			public void OnListener(boolean issuc) {

			}
		});

		mbleSdk.setOnMeasure(new BleEQISDK.OnMeasure() {

			@Override
			public void OnData(FatMeasure Measure) {
				// Data type 0 carries weight and type 1 carries body composition.
				switch (Measure.getDataType().getValue()) {

				case 0:
					// Raw scale values are tenths, so each one is divided by 10, e.g. 725 gives
					// 72.5 kg.
					weight = String.valueOf(Double.valueOf(Measure
							.getWeightKg()) / 10);
					tv_Weight.setText(Double.valueOf(Measure.getWeightKg())
							/ 10 + " kg");
					if (Measure.isIfStable()) {

						// This is the weight last stored by the Save button, and an empty value
						// skips the comparison.
						String previousWeight = SPreference.getinstance()
								.getWeight(EQIWeight.this);
						String stm = "";

						if (!previousWeight.equalsIgnoreCase("")) {
							double previous = Double
									.parseDouble(previousWeight);
							double current = Double.parseDouble(weight);

							// Equal weights count as a loss of 0.00. For example, previous 75.0
							// and current 72.5 give a difference of 2.5, formatted as "2.50".
							if (previous >= current) {
								double above = previous - current;
								String lose = String.valueOf(above);
								lose = String.format("%.2f",
										Double.parseDouble(lose));
								stm += "Lose weight " + lose;
							} else {
								double below = current - previous;
								String lose = String.valueOf(below);
								lose = String.format("%.2f",
										Double.parseDouble(lose));
								stm += "Gain weight " + lose;
							}

							if (!stableToast) {
								Toast.makeText(
										EQIWeight.this,
										"Wait for 10-15 Secs, if you want to save Other Parameters also.",
										Toast.LENGTH_SHORT).show();
								stableToast = true;
							}

						}

					}

					break;

				case 1:
					// All four composition values are tenths as well, e.g. a raw fat value of 215
					// gives "21.5".
					fat = String.valueOf(Double.valueOf(Measure.getFat()) / 10);
					hydration = String.valueOf(Double.valueOf(Measure
							.getHydration()) / 10);
					boneDensity = String.valueOf(Double.valueOf(Measure
							.getBone()) / 10);
					muscaleMass = String.valueOf(Double.valueOf(Measure
							.getMuscle()) / 10);
					if (Measure.isIfStable()) {
						stableWeight = true;
					}
					break;

				case -1:
					Toast.makeText(getApplicationContext(), "",
							Toast.LENGTH_LONG).show();
					break;

				case 2:
					Toast.makeText(getApplicationContext(), "",
							Toast.LENGTH_LONG).show();
					break;
				}

			}
		});

		btn_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String gen = SPreference.getinstance().getGender(
						EQIWeight.this);
				String hei = SPreference.getinstance().getHeight(
						EQIWeight.this);
				String dob = SPreference.getinstance().getDob(
						EQIWeight.this);

				String arrDob[] = dob.split("-");
				String date = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date());
				String arrDate[] = date.split("-");

				if (!gen.trim().equalsIgnoreCase("")
						&& !hei.trim().equalsIgnoreCase("")
						&& !dob.trim().equalsIgnoreCase("")) {
					// Re-sends the stored profile under the same empty checks as on connect.
					int year1 = Integer.parseInt(arrDate[0])
							- Integer.parseInt(arrDob[0]);

					String arrHeight[] = hei.split("\\.");

					mbleSdk.SendTestFatInfo(Integer.parseInt(arrHeight[0]),
							Integer.parseInt(year1 + ""),
							Integer.parseInt(gen), 1);
				}

			}
		});

		btn_Save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The weight is stored before the check below, so it becomes the "previous" weight
				// even when the save is refused.
				SPreference.getinstance().setWeight(EQIWeight.this, weight);

				// Still "0" when no reading has arrived, which parses to 0 and shows the toast.
				if (Double.parseDouble(weight) > 0) {
					saveRecord();
				} else {
					Toast.makeText(EQIWeight.this, "Please take reading first",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		btn_GetFat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoFatScaleDialog();
			}
		});
	}

	/**
	 * Lets the user type a height and age and pick a gender, then sends those to the scale in
	 * place of the stored profile.
	 */
	public void gotoFatScaleDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_weight_fat);
		dialog.setTitle("Details");
		dialog.show();
		final EditText edtMeter1 = (EditText) dialog.findViewById(R.id.edtMeter1);
		final EditText edtAge = (EditText) dialog.findViewById(R.id.edtAge);

		final RadioButton radMale = (RadioButton) dialog
				.findViewById(R.id.radMale);
		final RadioButton radFemale = (RadioButton) dialog
				.findViewById(R.id.radFemale);

		radMale.setChecked(true);
		// The dialog opens on male, so gender does too, whatever was picked last time.
		gender = "1";

		// Each listener unchecks the other radio button by hand, so exactly one stays checked and
		// gender follows it.
		radMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radMale.setChecked(true);
					radFemale.setChecked(false);
					gender = "1";
				}

			}
		});

		radFemale
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							radMale.setChecked(false);
							radFemale.setChecked(true);
							gender = "0";
						}

					}
				});

		dialog.findViewById(R.id.btnCalculateBmr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// These overwrite the height and age fields, which are otherwise only read
						// here.
						height = edtMeter1.getText().toString();
						age = edtAge.getText().toString();
						// Rejects blank input or a literal "0". Only the whole cm of the height is
						// sent, as for the stored profile; other non-numeric text would throw below.
						if (height.trim().isEmpty() || age.trim().isEmpty()
								|| height.equalsIgnoreCase("0")
								|| age.equalsIgnoreCase("0")) {
							Toast.makeText(EQIWeight.this,
									"Please fill all details",
									Toast.LENGTH_LONG).show();
						} else {
							mbleSdk.SendTestFatInfo(Integer.parseInt(height.split("\\.")[0]),
									Integer.parseInt(age),
									Integer.parseInt(gender), 1);
							// The dialog stays open until a send has been made, so rejected input
							// can be corrected in place.
							dialog.dismiss();
						}

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK when the screen is destroyed.
		mbleSdk.stopSDK(this);
	}

	/**
	 * Returns the result of the enable or disable request, or true when the adapter is already in
	 * the requested state.
	 */
	public boolean setBluetooth(boolean enable) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		boolean isEnabled = bluetoothAdapter.isEnabled();
		if (enable && !isEnabled) {
			return bluetoothAdapter.enable();
		} else if (!enable && isEnabled) {
			return bluetoothAdapter.disable();
		}
		return true;

	}

	public void gotoCurrentTime() {
		// 12-hour clock with an AM/PM marker.
		String delegate = "hh:mm aaa";
		String time = (String) DateFormat.format(delegate, Calendar
				.getInstance().getTime());
		tv_Time.setText("" + time);
	}

	public void gotoCurrentDate() {
		String date = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date());
		tv_Date.setText("on " + date);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Returning to the main screen is done explicitly, and this screen is then finished.
		startActivity(new Intent(EQIWeight.this, MainActivity.class));
		finish();
	}

	/**
	 * Updates or inserts by today's date: an existing record lends its id so dto updates it,
	 * otherwise dto is inserted as a new row. It runs only after the server reply yields a status
	 * message.
	 */
	private void saveData() {

		HealthDTO hlt = new HealthDTO();
		if (hlt.getByDate(date)) {
			dto.setId(hlt.getId());
			dto.setDate(date);
			dto.update();
		} else {
			dto.setDate(date);
			if (dto.insert() > 0)
				;
		}
	}

	/**
	 * The four rating fields are zeroed and the current readings are copied in. Without a
	 * connection only a dialog is shown, and nothing is stored locally.
	 */
	private void saveRecord() {

		dto.setDeviation("0");
		dto.setFitness("0");
		dto.setHealth("0");
		dto.setPromise("0");
		dto.setFat("" + fat);
		dto.setHydration("" + hydration);
		dto.setBonedensity("" + boneDensity);
		dto.setWeight("" + weight);
		dto.setMuscle_mass("" + muscaleMass);
		dto.setDate(date);

		if (Utils.isInternetConnectionAvailable(this)) {
			new SaveDataAsynctask(dto, this,
					"customer/dashboard/saveUserHealthTrack").execute(null, null, null);
		} else {
			Utils.showInternetDailog(this);
		}
	}

	/**
	 * Returns whether a record for today exists, in which case that record becomes dto.
	 */
	private boolean loadData() {
		HealthDTO hlt = new HealthDTO();
		boolean found = true;
		if (hlt.getByDate(date)) {
			dto = hlt;
		} else {
			found = false;
		}
		return found;
	}

	/**
	 * Sends the readings, plus the date and time at the moment of the call, to the progress screen
	 * as string extras. The "0.0" check matches a zero reading from the scale rather than the
	 * initial "0".
	 */
	public void gotoSwitchActivity() {
		if (weight.trim().equalsIgnoreCase("0.0")) {
			Toast.makeText(EQIWeight.this, "Weight is zero please wait some time", Toast.LENGTH_LONG).show();
		} else {

			String delegate = "hh:mm aaa";
			String time = (String) DateFormat.format(delegate, Calendar
					.getInstance().getTime());

			String date = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());

			Intent i = new Intent(EQIWeight.this, DisplayProgress.class);
			i.putExtra("currentDate", date);
			i.putExtra("currentTime", "" + time);
			i.putExtra("weight", "" + weight);

			i.putExtra("fat", "" + fat);
			i.putExtra("hydration", "" + hydration);
			i.putExtra("boneDensity", "" + boneDensity);
			i.putExtra("muscaleMass", "" + muscaleMass);

			startActivity(i);
		}

	}

	/**
	 * Sends the health record to the server and stores it locally on success.
	 */
	class SaveDataAsynctask extends AsyncTask<Void, Void, String> {

		ProgressDialog pd;
		Context context;
		HealthDTO dto;
		String action;

		public SaveDataAsynctask(HealthDTO dto, Context context, String action) {
			this.context = context;
			this.dto = dto;
			this.action = action;
			// The progress dialog appears as soon as the task is constructed and cannot be
			// dismissed by the user. It is closed in onPostExecute.
			pd = new ProgressDialog(context);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			DayPlanOperation operation = new DayPlanOperation();
			JSONObject json = operation.getJsonForHealthTrack(dto);
			// The request URL is the base address, then the action path, then whatever
			// Utils.getJsonData returns.
			String str = "https://portal.example/index.php/" + action 
					+ Utils.getJsonData(context);
			String response = Utils.readFromJson(json, str, context);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// A null response only closes the progress dialog; no message is shown and nothing is
			// saved.
			if (result != null) {
				String msg = parseJson(result);
				// Null means the reply was not JSON or had no "status_message".
				if (msg == null) {
					Utils.showDailog(context, "Problem in Network");
				} else {
					saveData();
					// Puts a line break after each "Done" in the server's message.
					msg = msg.replace("Done", "Done\n");
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("Info").setMessage(msg)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {

									gotoSwitchActivity();

								}
							}).show();

				}
			}
			super.onPostExecute(result);
		}

		/**
		 * Returns the "status_message" string, or null after printing the JSONException.
		 */
		private String parseJson(String result) {
			String msg = null;
			try {
				JSONObject ob = new JSONObject(result);
				msg = ob.getString("status_message");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return msg;
		}
	}

}
