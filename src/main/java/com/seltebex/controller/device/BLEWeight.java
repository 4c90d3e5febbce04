/*
 * Connects to a body-composition scale through the SDK and shows its live weight. It sends the
 * user's height, age and gender to the scale, and on Save posts the readings to a server, stores
 * them locally by date and opens a progress screen. onCreate loads any record for today, then
 * registers SDK callbacks that run in this order: init connects to the device passed in the
 * intent, a successful connection sends the stored profile, and measure callbacks write the
 * reading fields. Those string fields are the shared state that the Save button, the upload task
 * and the progress screen then read.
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
import cn.senssun.ble.sdk.fat.BleSDK;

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

public class BLEWeight extends Activity {
	Button btn_Cancel,btn_Save,btn_GetFat;
	TextView tv_Weight, tv_Time,tv_Date,tv_WeightStatus;
	BleSDK mbleSdk = new BleSDK();
	BleDevice mbleDevice;
	private  HealthDTO dto=null;
	private String date=null;
	/**
	 * Gender is "1" for male and "0" for female, as set by the dialog radios; height and age are
	 * only filled from the dialog's text fields.
	 */
	private String gender="1";
	private String height="0";
	private String age="0";
	/**
	 * Readings are kept as decimal strings such as "72.5"; the default "0" is what blocks Save
	 * until a weight reading arrives.
	 */
	private String weight="0";
	private String fat="0";
	private String hydration="0";
	private String boneDensity="0";
	private String muscaleMass="0";

	
	/**
	 * Both flags are set once the SDK marks a reading stable and are never reset within this
	 * activity.
	 */
	private boolean stableWeight=false;
	private boolean stableToast=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paired_devices);
		dto = new HealthDTO();
		dto.setDeviationImage("0");
		dto.setSelfrating("0");
		dto.setMood("0");
		dto.setPhyactivity("0");
		// The date must be set before loadData, which looks up the stored record by this date.
		date = Utils.getCurrentDate();
		dto.setDate(date);
		// If a record exists for today, loadData replaces dto, so the defaults above only survive
		// when there is none.
		loadData();
		btn_Cancel=(Button)findViewById(R.id.btn_Cancel);
		btn_Save=(Button)findViewById(R.id.btn_Save);
		btn_GetFat=(Button)findViewById(R.id.btn_GetFat);
		tv_Weight=(TextView)findViewById(R.id.tv_Weight);
		tv_Time=(TextView)findViewById(R.id.tv_Time);
		tv_Date=(TextView)findViewById(R.id.tv_Date);
		tv_WeightStatus=(TextView)findViewById(R.id.tv_WeightStatus);
		// These need tv_Time and tv_Date, so they must come after the findViewById calls.
		gotoCurrentTime();
		gotoCurrentDate();
		setBluetooth(true);
		// The extra holds a parcelable BleDevice, not an address string, despite its key.
		mbleDevice = getIntent().getParcelableExtra("DEVICE_ADDRESS");
		mbleSdk.InitSDK(this);
		mbleSdk.setOnInitService(new BleSDK.OnInitService() {
			@Override
			public void OnInitService() {
				// Runs only after the SDK reports its service is ready, so connecting here avoids
				// connecting before InitSDK completes.
				BLEWeight.this.mbleSdk.Connect(mbleDevice.getBluetoothDevice().getAddress().toString());
			}
		});
		mbleSdk.setOnConnectState(new BleSDK.OnConnectState() {

			@Override
			public void OnConnectState(boolean State) {
				if(State){
					Toast.makeText(getApplicationContext(), "Connected", Toast.LENGTH_LONG).show();
					String g=SPreference.getinstance().getGender(BLEWeight.this);
					String h=SPreference.getinstance().getHeight(BLEWeight.this);
					String d=SPreference.getinstance().getDob(BLEWeight.this);
					// Splitting an empty dob yields one empty part without throwing; the parses
					// below run only after the non-blank check.
					String[] firstDate=d.split("-");
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					String currentDate=sdf.format(new Date());
					String[] lastDate=currentDate.split("-");
					
					if(!g.trim().equalsIgnoreCase("")&&!h.trim().equalsIgnoreCase("")&&!d.trim().equalsIgnoreCase("")){	
						// Age is the difference of calendar years only: a birth year 30 years back
						// gives 30 even if the birthday is still ahead this year.
						String difference=String.valueOf(Integer.parseInt(lastDate[0])-Integer.parseInt(firstDate[0]));
						// Only the integer part of the stored height is sent, so "172.6" goes as
						// 172.
						String[] split = h.split("\\.");
						mbleSdk.SendTestFatInfo(Integer.parseInt(split[0]), Integer.parseInt(difference), Integer.parseInt(g), 1);

					}
				}else
					Toast.makeText(getApplicationContext(), "Not Connected", Toast.LENGTH_LONG).show();

			}
		});
		mbleSdk.setOnSendFatTestListener(new BleSDK.OnSendFatTestListener() {

			@Override
			public void OnListener(boolean isSuc) {
				// isSuc 设备接收参数是否成功 
			}
		});

		mbleSdk.setOnMeasure(new BleSDK.OnMeasure() {
			@Override
			public void OnMeasure(FatMeasure fatMeasure) {
				// Type 0 carries live weight and type 1 the body-composition values; both arrive
				// in tenths.
				switch (fatMeasure.getDataType().getValue()) {
				case -1:
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
					break;
				case 0:
					// the scale reports values in tenths
					weight=String.valueOf(Double.valueOf(fatMeasure.getWeightKg())/10);
					BLEWeight.this.tv_Weight.setText(Double.valueOf(fatMeasure.getWeightKg())/10+" kg");
					if(fatMeasure.isIfStable()&&!stableToast){
						stableToast=true;

					}
					
					break;
				case 1:
					 // Same scaling as weight: a raw 185 becomes "18.5".
					 fat=	String.valueOf(Double.valueOf(fatMeasure.getFat())/10);
					 hydration=String.valueOf(Double.valueOf(fatMeasure.getHydration())/10);
					 boneDensity=String.valueOf(Double.valueOf(fatMeasure.getBone())/10);
					 muscaleMass=String.valueOf(Double.valueOf(fatMeasure.getMuscle())/10);
					if(fatMeasure.isIfStable()){
						stableWeight=true;

					}
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		});
		// Resends the stored profile to the scale using the same checks and age rule as the
		// connect callback; it does not close the activity.
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String g=SPreference.getinstance().getGender(BLEWeight.this);
				String h=SPreference.getinstance().getHeight(BLEWeight.this);
				String d=SPreference.getinstance().getDob(BLEWeight.this);
				String[] firstDate=d.split("-");
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String currentDate=sdf.format(new Date());
				String[] lastDate=currentDate.split("-");
				if(!g.trim().equalsIgnoreCase("")&&!h.trim().equalsIgnoreCase("")&&!d.trim().equalsIgnoreCase("")){	
					String difference=String.valueOf(Integer.parseInt(lastDate[0])-Integer.parseInt(firstDate[0]));
					mbleSdk.SendTestFatInfo(Integer.parseInt(h.split("\\.")[0]),Integer.parseInt(difference), Integer.parseInt(g), 1);

				}
				
			}
		});
		btn_Save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The weight is written to preferences before the check, so a "0" is stored too.
				SPreference.getinstance().setWeight(BLEWeight.this,weight);
				// A reading is required: the default "0" parses to 0 and shows the toast instead
				// of saving.
				if(Double.parseDouble(weight)>0){
					saveRecord();

				}else{

					Toast.makeText(BLEWeight.this, "Please take reading first",Toast.LENGTH_LONG).show();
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
	 * Lets the user type height and age instead of using the stored profile, and sends them to the
	 * scale together with the picked gender.
	 */
	public void gotoFatScaleDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_weight_fat);
		dialog.setTitle("Details");
		dialog.show();
		final EditText edtMeter1=(EditText)dialog.findViewById(R.id.edtMeter1);
		final EditText edtAge=(EditText)dialog.findViewById(R.id.edtAge);
		final RadioButton radMale=(RadioButton)dialog.findViewById(R.id.radMale);
		final RadioButton radFemale=(RadioButton)dialog.findViewById(R.id.radFemale);
		radMale.setChecked(true);
		// The dialog opens on male, so gender does too, whatever was picked last time.
		gender="1";
		// Each listener acts only when its button becomes checked, unchecks the other one and sets
		// gender accordingly.
		radMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					radMale.setChecked(true);
					radFemale.setChecked(false);
					gender="1";
					
				}
				
			}
		});
		radFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					radMale.setChecked(false);
					radFemale.setChecked(true);
					gender="0";
				}
				
			}
		});
		Button declineButton = (Button) dialog.findViewById(R.id.btnCalculateBmr);
		declineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These overwrite the height and age fields even when the check below rejects
				// them.
				height=edtMeter1.getText().toString();
				age=edtAge.getText().toString();
				// Height and age must be non-blank and not exactly "0". Only the whole cm of the
				// height is sent, so "170.5" goes as 170; other non-integer text throws.
				if(!height.trim().isEmpty() && !age.trim().isEmpty() && !height.equalsIgnoreCase("0") && !age.equalsIgnoreCase("0")){
					mbleSdk.SendTestFatInfo(Integer.parseInt(height.split("\\.")[0]), Integer.parseInt(age), Integer.parseInt(gender), 1);
					dialog.dismiss();

				}else{
					Toast.makeText(BLEWeight.this, "Please fill all details",Toast.LENGTH_LONG).show();
				}
			}

		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the SDK started in onCreate so its connection does not outlive the activity.
		mbleSdk.stopSDK(this);
	}

	/**
	 * Returns true when the adapter is already in the wanted state, otherwise the result of the
	 * enable or disable request, which does not wait for the change.
	 */
	public boolean setBluetooth(boolean enable) {
		boolean result;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean isEnabled = bluetoothAdapter.isEnabled();
		if (enable && !isEnabled) {
			result = bluetoothAdapter.enable();
		} else if (!enable && isEnabled) {
			result = bluetoothAdapter.disable();
		} else {
			result = true;
		}
		return result;
	}
	public void gotoCurrentTime(){
		// A 12-hour clock with an AM/PM marker, for example "07:05 PM".
		String delegate = "hh:mm aaa";
		String timeVal=(String)android.text.format.DateFormat.format(delegate, Calendar.getInstance().getTime());
		
		tv_Time.setText("" + timeVal);
		
		
	}
	public void gotoCurrentDate(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String currentDate=sdf.format(new Date());
		
		tv_Date.setText("on "+currentDate);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back opens MainActivity explicitly and finishes this screen rather than just returning
		// to the previous one.
		startActivity(new Intent(BLEWeight.this, MainActivity.class));
		finish();

	}
	/**
	 * Updates today's row when one exists, carrying its id into dto, otherwise inserts dto as a
	 * new row; it runs only after the server returns a status message.
	 */
	private void saveData(){
		HealthDTO hlt = new HealthDTO();
		if(hlt.getByDate(date)){
			dto.setId(hlt.getId());
			dto.setDate(date);
			
			dto.update();
		}
		else{
			dto.setDate(date);
			if(dto.insert()>0){
			}
		}
	}

	/**
	 * Deviation, fitness, health and promise are reset to "0", while fields loaded from today's
	 * record, such as mood, are kept.
	 */
	private void saveRecord(){
		dto.setDeviation("0");
		dto.setFitness("0");
		dto.setHealth("0");
		dto.setPromise("0");
		dto.setFat(""+fat);
		dto.setHydration(""+hydration);
		dto.setBonedensity(""+boneDensity);
		dto.setWeight(""+weight);
		dto.setMuscle_mass(""+muscaleMass);
		dto.setDate(date);
		// Without a connection only the dialog is shown, and nothing is saved locally or remotely.
		if(Utils.isInternetConnectionAvailable(BLEWeight.this)){
			new SaveDataAsynctask(dto,BLEWeight.this, "customer/dashboard/saveUserHealthTrack").execute(new Void[]{null,null,null});
		}else{
			Utils.showInternetDailog(BLEWeight.this);
		}
	}

	/**
	 * The progress dialog is shown in the constructor, so the task must be created on the UI
	 * thread.
	 */
	class SaveDataAsynctask extends AsyncTask<Void, Void, String>{
		HealthDTO dto;
		Context context;
		String action;
		ProgressDialog pd=null;
		public SaveDataAsynctask(HealthDTO dto,Context context,String action) {
			this.context=context;
			this.dto=dto;
			this.action=action;
			pd=new ProgressDialog(context);
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected String doInBackground(Void...arg0) {
			DayPlanOperation op=new DayPlanOperation();
			JSONObject json=op.getJsonForHealthTrack(dto);
			// The request target is the base address followed by the action and whatever
			// getJsonData returns for this context.
			String result=Utils.readFromJson(json, "https://portal.app.example/index.php/"+action+Utils.getJsonData(context), context);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// A null result only closes the progress dialog; no message is shown.
			if(result!=null){
				String msg=parseJson(result);
				if(msg!=null){
					saveData();
					// Adds a line break after "Done" in the server's message.
					msg=msg.replace("Done", "Done\n");
					AlertDialog.Builder dialog=new AlertDialog.Builder(context);
					dialog.setTitle("Info").setMessage(msg);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gotoSwitchActivity();

						}
					}).show();
				}else{
					Utils.showDailog(context, "Problem in Network");
				}
			}
			super.onPostExecute(result);
		}
		/**
		 * Returns null when the reply is not JSON or has no status_message, which makes the caller
		 * show the network problem dialog.
		 */
		private String parseJson(String result) {
			String msg=null;
			try {
				JSONObject json=new JSONObject(result);
				msg=json.getString("status_message");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return msg;
		}

	}
	public void gotoSwitchActivity(){
		// A zero reading from the scale yields "0.0" (0/10), which shows this toast instead of
		// opening the progress screen.
		if(weight.trim().equalsIgnoreCase("0.0")){
			Toast.makeText(BLEWeight.this, "Weight is zero please wait some time", Toast.LENGTH_LONG).show();
		}else{
			String delegate = "hh:mm aaa";
			String timeVal=(String)android.text.format.DateFormat.format(delegate, Calendar.getInstance().getTime());
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String currentDate=sdf.format(new Date());

			// Date and time are formatted afresh here, and every reading is passed as a string
			// extra.
			Intent intent=new Intent(BLEWeight.this,DisplayProgress.class);
			intent.putExtra("currentDate", currentDate);
			intent.putExtra("currentTime", timeVal);
			intent.putExtra("weight", weight);
			intent.putExtra("fat", fat);
			intent.putExtra("hydration", hydration);
			intent.putExtra("boneDensity", boneDensity);
			intent.putExtra("muscaleMass", muscaleMass);

			startActivity(intent);
		}
	}

	/**
	 * getByDate fills hlt itself, so when it matches, that object becomes dto and keeps its stored
	 * id and fields for the later upload and save.
	 */
	private boolean loadData(){
		boolean is = false;
		HealthDTO hlt = new HealthDTO();
		
		if(hlt.getByDate(date)){
			dto=hlt;
			is=true;
		}
		return is;
	}

}
