/*
 * Shows and edits the health track of one day. onCreate works out the date from
 * DayPlanActivity.difference, getWidgetId binds the views and their listeners, and loadData fills
 * them from the stored row or from zero defaults. A face tap changes mood or rating and redraws
 * through showFaces. Save copies every widget into the shared dto, writes it locally with saveData
 * and, when online, posts it in SaveDataAsynctask. The fields dto, date, mood and rating are
 * shared between these steps, so loadData must run before any save.
 */
package com.seltebex.controller.dayplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.dayplan.DayPlanOperation;
import com.seltebex.model.dayplan.HealthDTO;
import com.seltebex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The flip side of the day plan: the health track of the day DayPlanActivity.difference days
 * before today. Mood and self rating are "1".."5" ("0" = none chosen).
 */
public class DayPlanFlipActivity extends Activity implements OnClickListener{
	/**
	 * Number of mood faces and of rating faces, and also the highest code toInt accepts.
	 */
	private final int FIVE = 5;
	private TextView txtDate = null;
	private ImageView imgMood[] = null;
	private ImageView imgRating[] = null;
	private RadioButton radPromiseYes = null;
	private RadioButton radPromiseNo = null;
	private RadioButton radActivityYes = null;
	private RadioButton radActivityNo = null;
	private RadioButton radDeviation[] = null;
	private EditText edtDeviation = null;
	private EditText edtWeight = null;
	private EditText edtFitness = null;
	private EditText edtHealth = null;
	private Button btnSave = null;
	private ImageButton btnRotate = null;
	/**
	 * The row being edited. loadData sets it, and saveRecord overwrites its fields and passes this
	 * same object to saveData and to the upload.
	 */
	private HealthDTO dto = null;
	private String date = null;
	/**
	 * 0 means no face is chosen, else 1..5. Face taps and loadData set these; showFaces and
	 * saveRecord read them.
	 */
	private int mood = 0;
	private int rating = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_plan_flip);
		getWidgetId();
		Calendar c = Calendar.getInstance();
		// Subtracts the offset, so difference 0 is today and 1 is yesterday. Calendar.add rolls
		// the month, so on the 1st of a month, difference 1 gives the last day of the month
		// before.
		c.add(Calendar.DAY_OF_MONTH, -DayPlanActivity.difference);
		// The zero-padded US-locale date is the key passed to getByDate and the date saved with
		// the row.
		date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
		txtDate.setText(date);
		loadData();
	}

	private void getWidgetId() {
		txtDate = (TextView)findViewById(R.id.txtDate);
		imgMood = new ImageView[FIVE];
		imgMood[0] = (ImageView)findViewById(R.id.imgMood1);
		imgMood[1] = (ImageView)findViewById(R.id.imgMood2);
		imgMood[2] = (ImageView)findViewById(R.id.imgMood3);
		imgMood[3] = (ImageView)findViewById(R.id.imgMood4);
		imgMood[4] = (ImageView)findViewById(R.id.imgMood5);
		imgRating = new ImageView[FIVE];
		imgRating[0] = (ImageView)findViewById(R.id.imgRating1);
		imgRating[1] = (ImageView)findViewById(R.id.imgRating2);
		imgRating[2] = (ImageView)findViewById(R.id.imgRating3);
		imgRating[3] = (ImageView)findViewById(R.id.imgRating4);
		imgRating[4] = (ImageView)findViewById(R.id.imgRating5);
		radPromiseYes = (RadioButton)findViewById(R.id.radPromiseYes);
		radPromiseNo = (RadioButton)findViewById(R.id.radPromiseNo);
		radActivityYes = (RadioButton)findViewById(R.id.radActivityYes);
		radActivityNo = (RadioButton)findViewById(R.id.radActivityNo);
		radDeviation = new RadioButton[3];
		radDeviation[0] = (RadioButton)findViewById(R.id.radDeviationNone);
		radDeviation[1] = (RadioButton)findViewById(R.id.radDeviationMinor);
		radDeviation[2] = (RadioButton)findViewById(R.id.radDeviationMajor);
		edtDeviation = (EditText)findViewById(R.id.edtDeviation);
		edtWeight = (EditText)findViewById(R.id.edtWeight);
		edtFitness = (EditText)findViewById(R.id.edtFitness);
		edtHealth = (EditText)findViewById(R.id.edtHealth);
		btnSave = (Button)findViewById(R.id.btnSave);
		btnRotate = (ImageButton)findViewById(R.id.btnRotate);
		for(int i=0;i<FIVE;i++){
			// A final copy of i lets the anonymous listeners capture it. Face index j sets code
			// j+1.
			final int j = i;
			imgMood[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mood = j+1;
					showFaces();
				}
			});
			imgRating[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rating = j+1;
					showFaces();
				}
			});
		}
		btnSave.setOnClickListener(this);
		btnRotate.setOnClickListener(this);
	}

	/**
	 * The chosen face is shown at full alpha and the others dimmed; with none chosen all are full.
	 */
	private void showFaces() {
		for(int i=0;i<FIVE;i++){
			// For example, mood 3 keeps index 2 at alpha 1 and dims the other four to 0.3.
			imgMood[i].setAlpha((mood==0 || mood==i+1) ? 1f : 0.3f);
			imgRating[i].setAlpha((rating==0 || rating==i+1) ? 1f : 0.3f);
		}
	}

	/**
	 * Starts from the same zero defaults as BLEWeight; a stored row for the date replaces them.
	 */
	private void loadData() {
		dto = new HealthDTO();
		dto.setDeviationImage("0");
		dto.setSelfrating("0");
		dto.setMood("0");
		dto.setPhyactivity("0");
		dto.setPromise("0");
		dto.setDate(date);
		// A separate lookup object means dto keeps its defaults when no row exists. A true result
		// means hlt holds the stored row, which then replaces dto.
		HealthDTO hlt = new HealthDTO();
		if(hlt.getByDate(date))
			dto = hlt;
		// Any stored code that is bad or out of range becomes 0, so showFaces only ever sees 0..5.
		mood = toInt(dto.getMood());
		rating = toInt(dto.getSelfrating());
		showFaces();
		if("1".equals(dto.getPromise()))
			radPromiseYes.setChecked(true);
		else
			radPromiseNo.setChecked(true);
		if("1".equals(dto.getPhyactivity()))
			radActivityYes.setChecked(true);
		else
			radActivityNo.setChecked(true);
		int dev = toInt(dto.getDeviationImage());
		// Codes 1 and 2 pick Minor and Major. 0, and any other value toInt lets through (for
		// example 4), fall back to None.
		radDeviation[(dev==1 || dev==2) ? dev : 0].setChecked(true);
		edtDeviation.setText(text(dto.getDeviation()));
		edtWeight.setText(text(dto.getWeight()));
		edtFitness.setText(text(dto.getFitness()));
		edtHealth.setText(text(dto.getHealth()));
	}

	/**
	 * Parses a stored code. null, non-numbers and values outside 0..FIVE all give 0; for example
	 * "3" gives 3, "7" gives 0 and "x" gives 0.
	 */
	private int toInt(String value) {
		try {
			int i = Integer.parseInt(value);
			return (i>=0 && i<=FIVE) ? i : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A stored null, or the literal text "null" in any case, shows as an empty field.
	 */
	private String text(String value) {
		return (value==null || value.equalsIgnoreCase("null")) ? "" : value;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btnSave:
				saveRecord();
				break;
			case R.id.btnRotate:
				startActivity(new Intent(DayPlanFlipActivity.this,DayPlanActivity.class));
				break;
		}
	}

	/**
	 * Writes the same string codes that loadData reads back. The local save comes before the
	 * upload check, so the record is kept even without a connection.
	 */
	private void saveRecord() {
		dto.setMood(mood+"");
		dto.setSelfrating(rating+"");
		dto.setPromise(radPromiseYes.isChecked() ? "1" : "0");
		dto.setPhyactivity(radActivityYes.isChecked() ? "1" : "0");
		// If Major is checked it wins, then Minor; otherwise the code is "0".
		dto.setDeviationImage(radDeviation[2].isChecked() ? "2" : radDeviation[1].isChecked() ? "1" : "0");
		dto.setDeviation(edtDeviation.getText().toString().trim());
		dto.setWeight(edtWeight.getText().toString().trim());
		dto.setFitness(edtFitness.getText().toString().trim());
		dto.setHealth(edtHealth.getText().toString().trim());
		dto.setDate(date);
		saveData();
		if(Utils.isInternetConnectionAvailable(this))
			new SaveDataAsynctask(dto,this,"customer/dashboard/saveUserHealthTrack").execute(null,null,null);
		else
			Utils.showInternetDailog(this);
	}

	/**
	 * Updates the row of the date if one exists, otherwise inserts one (as BLEWeight.saveData).
	 */
	private void saveData() {
		HealthDTO hlt = new HealthDTO();
		// The row is looked up again by date, and its id is copied into dto so that update targets
		// the existing row instead of adding a second one for the day.
		if(hlt.getByDate(date)){
			dto.setId(hlt.getId());
			dto.update();
		}
		else
			dto.insert();
	}

	/**
	 * Uploads one record. The constructor shows a modal, non-cancelable progress dialog, so the
	 * task must be built on the UI thread; onPostExecute closes the dialog.
	 */
	class SaveDataAsynctask extends AsyncTask<Void, Void, String>{
		HealthDTO dto;
		Context context;
		String action;
		ProgressDialog pd = null;
		public SaveDataAsynctask(HealthDTO dto,Context context,String action) {
			this.dto = dto;
			this.context = context;
			this.action = action;
			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// DayPlanOperation builds the request body from the record's fields.
			JSONObject json = new DayPlanOperation().getJsonForHealthTrack(dto);
			// The address is the base path followed by the action and then the text from
			// Utils.getJsonData.
			return Utils.readFromJson(json, "https://portal.app.example/index.php/"+action+Utils.getJsonData(context), context);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// A null status means no usable reply and shows the connection dialog; any other
			// status message is shown as it is.
			String msg = Utils.getJsonStatus(result, context);
			if(msg==null)
				Utils.showInternetDailog(context);
			else
				Utils.showDailog(context, msg);
			super.onPostExecute(result);
		}
	}
}
