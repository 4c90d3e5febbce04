/*
 * Runs a health tools screen with a BMI panel and a BMR panel, switched by tapping their headers.
 * If the "value" extra is not "tools", a coming-soon text replaces the whole tools layout. Each
 * calculate button checks its panel's fields, converts feet and inches to centimetres, builds a
 * request with ToolsParser and posts it through the inner MyAsyncTask. That task writes the
 * portal's result into the panel's text view. Radio listeners keep gender, kg and kg1 in step with
 * the checked buttons, and these fields are read when a request is built.
 */
package com.seltebex.controller.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.tools.ToolsParser;
import com.seltebex.utils.Utils;

import org.json.JSONObject;

public class ToolsActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener 
{
	private RelativeLayout topbar = null;
	private LinearLayout toolsLayout = null;
	private LinearLayout layoutBmr = null;
	private LinearLayout layoutBmi = null;

	private TextView txtComing = null;
	private TextView txtBmr = null;
	private TextView txtBmi = null;
	private TextView txtyourBmi = null;
	private TextView txtyourBmr = null;

	private ImageButton btnLogout = null;
	private Button btnCalculateBmr = null;
	private Button btnCalculateBmi = null;

	private EditText edtMeter = null;
	private EditText edtMeter1 = null;
	private EditText edtCm = null;
	private EditText edtCm1 = null;
	private EditText edtWeight = null;
	private EditText edtWeight1 = null;
	private EditText edtCmBMI = null;

	private RadioGroup radioGender = null;
	private RadioGroup radioWeight = null;
	private RadioGroup radioWeight1 = null;

	private RadioButton radMale = null;
	private RadioButton radFemale = null;
	private RadioButton radKg = null;
	private RadioButton radPound = null;
	private RadioButton radKg1 = null;
	private RadioButton radPound1 = null;

	private EditText edtFirstName = null;
	private EditText edtLastName = null;
	EditText edtAge;
	EditText edtMobile;

	private LinearLayout ll_CM = null;
	private LinearLayout ll_FeetInch = null;

	private RadioButton radCM = null;
	private RadioButton radFeet = null;

	private Spinner spn_Feet = null;
	private Spinner spn_Inch = null;

	String[] feetArray = {"Feet", "1", "2", "4", "5", "6", "7", "8", "9", "10"};
	String[] inchArray = {"Inch", "1", "2", "4", "5", "6", "7", "8", "9", "10", "11"};

	private String heightScale = "feet";
	private String feet = "0";
	private String inch = "0";
	/**
	 * Filled from the "value" intent extra; setTopbar calls equals on it, so the extra must be
	 * present.
	 */
	private String value = null;
	/**
	 * The BMI weight radio group writes this field; the BMR group writes kg1.
	 */
	private String kg = "kg";
	private String kg1 = "kg";
	/**
	 * Starts as "M" until a gender button is picked; the listener then stores "Male" or "Female".
	 */
	private String gender = "M";

	private ProgressDialog pd;
	/**
	 * Created in onCreate and used both to build requests and to read replies.
	 */
	ToolsParser parser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);

		value = getIntent().getStringExtra("value");

		getWidgetId();

		parser = new ToolsParser();

		setTopbar();
	}

	private void getWidgetId()
	{
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		toolsLayout = (LinearLayout) findViewById(R.id.toolsLayout);
		txtComing = (TextView) findViewById(R.id.txtComingSoon);
		txtBmi = (TextView) findViewById(R.id.txtBmi);
		txtBmr = (TextView) findViewById(R.id.txtBmr);
		txtyourBmi = (TextView) findViewById(R.id.txtyourBmi);
		txtyourBmr = (TextView) findViewById(R.id.txtyourBmr);
		layoutBmi = (LinearLayout) findViewById(R.id.layoutBmi);
		layoutBmr = (LinearLayout) findViewById(R.id.layoutBmr);
		btnLogout = (ImageButton) findViewById(R.id.btnLogout);
		btnCalculateBmi = (Button) findViewById(R.id.btnCalculateBmi);
		btnCalculateBmr = (Button) findViewById(R.id.btnCalculateBmr);

		radioWeight = (RadioGroup)findViewById(R.id.radioWeight);// Weight
		radioGender = (RadioGroup)findViewById(R.id.radioGender);// gender

		radMale = (RadioButton)findViewById(R.id.radMale);//male
		radFemale = (RadioButton)findViewById(R.id.radFemale);//female

		radKg = (RadioButton)findViewById(R.id.radKg);
		radPound = (RadioButton)findViewById(R.id.radPound);

		radKg1 = (RadioButton)findViewById(R.id.radKg1);
		radPound1 = (RadioButton)findViewById(R.id.radPound1);

		radioWeight1 = (RadioGroup)findViewById(R.id.radioWeight1);//Weight BMR

		edtCm = (EditText) findViewById(R.id.edtCm);
		edtAge = (EditText) findViewById(R.id.edtAge);
		edtCm1 = (EditText) findViewById(R.id.edtCm1);
		edtMeter = (EditText) findViewById(R.id.edtMeter);
		edtMeter1 = (EditText) findViewById(R.id.edtMeter1);
		edtWeight = (EditText) findViewById(R.id.edtWeight);
		edtWeight1 = (EditText) findViewById(R.id.edtWeight1);  
		edtCmBMI = (EditText) findViewById(R.id.edtCmBMI);

		// This single listener serves all three radio groups and dispatches on the group id in
		// onCheckedChanged.
		radioWeight.setOnCheckedChangeListener(this);
		radioWeight1.setOnCheckedChangeListener(this);
		radioGender.setOnCheckedChangeListener(this);

		btnLogout.setOnClickListener(this);
		txtBmi.setOnClickListener(this);
		txtBmr.setOnClickListener(this);
		btnCalculateBmi.setOnClickListener(this);
		btnCalculateBmr.setOnClickListener(this);
	}

	private void setTopbar()
	{
		if(value.equals("tools"))
		{
			int resId  = R.drawable.tools_top_bar;
			topbar.setBackgroundResource(resId);
		}
		else
		{
			txtComing.setVisibility(View.VISIBLE);
			toolsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btnLogout:
			// Logout posts "login/logout/data" through Utils.MyAsyncTask, but only while a
			// connection is available.
			if(Utils.isInternetConnectionAvailable(this))
				new Utils.MyAsyncTask(this,"login/logout/data",true,true).execute(null,null,null);
			else
				Utils.showInternetDailog(this);
			break;
		case R.id.txtBmr:
			// Tapping a header shows that panel and hides the other, so only one is visible at a
			// time.
			layoutBmr.setVisibility(View.VISIBLE);
			layoutBmi.setVisibility(View.GONE);
			break;

		// BMR is asked of the portal, which answers under "bmr".
		case R.id.btnCalculateBmr:
			checkBMRFields();
			break;

		case R.id.txtBmi:
			layoutBmr.setVisibility(View.GONE);
			layoutBmi.setVisibility(View.VISIBLE);
			break;

		case R.id.btnCalculateBmi:
			checkBMIFields();
			break;

		default:
			break;
		}
	}

	/**
	 * Needs weight, feet (edtMeter1) and inches (edtCm1) to be non-empty, and all of them must
	 * parse as doubles. Age is not checked here.
	 */
	private void checkBMRFields()
	{
		if(edtWeight1.getText().toString().length()>0&&edtMeter1.getText().toString().length()>0
				&&edtCm1.getText().toString().length()>0)
		{
			// Feet times 30.48 plus inches times 2.54 gives centimetres, so 5 ft 10 in gives 152.4
			// + 25.4 = 177.8.
			Double cms = Double.parseDouble(edtMeter1.getText().toString())*30.48;
			cms = cms + Double.parseDouble(edtCm1.getText().toString())*2.54;
			// Splits the total into whole metres and the remaining centimetres: 177.8 becomes
			// meter 1 and about 77.8 cm.
			int meter =(int) (cms/100);
			cms = cms%100;
			// The BMR request carries gender and the BMR panel's unit, kg1.
			JSONObject json1 = parser.getJsonTools(edtWeight1.getText().toString(), meter+"", cms+"", gender, kg1);
			if(Utils.isInternetConnectionAvailable(this))
				new MyAsyncTask(this,"https://portal.app.example/index.php/customer/tools/getBmr/data",json1,true).execute(null,null,null);
			else
				Utils.showInternetDailog(this);
		}
		else
		{			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Info").setMessage("Fill all Fields");
			dialog.setPositiveButton("Ok", null).show();
		}
	}

	/**
	 * The BMI request always sends metres as "0" with the whole height in centimetres, and a null
	 * gender.
	 */
	private void checkBMIFields()
	{
		// Requires weight plus either both feet and inches, or a direct cm value of two or more
		// characters.
		if(edtWeight.getText().toString().length()>0
				&&(edtMeter.getText().toString().length()>0&&edtCm.getText().toString().length()>0
				||edtCmBMI.getText().toString().length()>1))
		{
			JSONObject json;
			// A direct centimetre value takes precedence over feet and inches when both are
			// filled.
			if(edtCmBMI.getText().toString().length()>1)
				json = parser.getJsonTools(edtWeight.getText().toString(), "0", edtCmBMI.getText().toString(), null, kg);
			else
			{
				// Same conversion as the BMR panel, but the full centimetre total is sent, for
				// example "177.8" for 5 ft 10 in.
				Double cms = Double.parseDouble(edtMeter.getText().toString())*30.48;
				cms = cms + Double.parseDouble(edtCm.getText().toString())*2.54;
				json = parser.getJsonTools(edtWeight.getText().toString(), "0", cms.toString(), null, kg);
			}
			if(Utils.isInternetConnectionAvailable(this))
				new MyAsyncTask(this,"https://portal.app.example/index.php/customer/tools/getBmi/data",json,false).execute(null,null,null);
			else
				Utils.showInternetDailog(this);
		}
		else
		{			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Info").setMessage("Fill all Fields");
			dialog.setPositiveButton("Ok", null).show();
		}
	}

	/**
	 * isBmr picks which reply key is read and which result view is written. Each instance shows
	 * its own non-cancelable progress dialog until the reply arrives.
	 */
	class MyAsyncTask extends AsyncTask<Void,Void,String>
	{
		String action;
		Context context;
		JSONObject json;
		String msg;
		boolean isBmr;
		ProgressDialog pd;

		public MyAsyncTask(Context context,String action,JSONObject json,boolean isBmr) 
		{
			this.action = action;
			this.context = context;
			this.json = json;
			this.isBmr = isBmr;
			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = Utils.readFromJson(json, action+Utils.getJsonData(context), context);
			return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			pd.cancel();
			if(result!=null)
			{
				if(isBmr)
				{
					// Both paths use getBmr and differ only in the key name passed.
					msg = parser.getBmr(result, "bmr");
					txtyourBmr.setText("Your BMR is "+msg);
				}
				else
				{
					msg = parser.getBmr(result, "bmi");
					try
					{
						// If the value is not numeric, parseDouble throws, the catch keeps the raw
						// text, and the view shows it without a category.
						msg = checkWeightBMI(Double.parseDouble(msg));
					}
					catch(Exception e){}
					txtyourBmi.setText("Your BMI is "+msg);
				}
			}
			super.onPostExecute(result);
		}

		/**
		 * Upper bounds are exclusive: 24.9 is Normal, 25 is Pre Obese, and 40 or more is Severely
		 * Obese. For 22.5 the result is "22.5.\nYou are Normal Weight.".
		 */
		private String checkWeightBMI(double value)
		{
			String msg = value+".\n";
			if(value<15)
				msg+="You are Severely Underweight.";
			else if(value<18.5)
				msg+="You are Underweight.";
			else if(value<25)
				msg+="You are Normal Weight.";
			else if(value<30)
				msg+="You are Pre Obese.";
			else if(value<40)
				msg+="You are Obese.";
			else
				msg+="You are Severely Obese.";
			return msg;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		switch (group.getId()) 
		{
		case R.id.radioGender:
			// Both buttons are set explicitly, and gender is stored as the full word.
			if(checkedId==R.id.radMale)
			{
				radMale.setChecked(true);
				radFemale.setChecked(false);
				gender = "Male";
			}
			else if(checkedId==R.id.radFemale)
			{
				radMale.setChecked(false);
				radFemale.setChecked(true);
				gender = "Female";
			}
			break;
		case R.id.radioWeight1:
			// kg1 holds the BMR panel's unit, "kg" or "pound", and is sent with the BMR request.
			if(checkedId==R.id.radKg1)
			{
				radKg1.setChecked(true);
				radPound1.setChecked(false);
				kg1 = "kg";
			}
			else if(checkedId==R.id.radPound1)
			{
				radKg1.setChecked(false);
				radPound1.setChecked(true);
				kg1 = "pound";
			}
			break;
		case R.id.radioWeight:
			// kg holds the BMI panel's unit and is sent with the BMI request.
			if(checkedId==R.id.radKg)
			{
				radKg.setChecked(true);
				radPound.setChecked(false);
				kg = "kg";
			}
			else if(checkedId==R.id.radPound)
			{
				radKg.setChecked(false);
				radPound.setChecked(true);
				kg = "pound";
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{

		// Back presses return false without calling super.onKeyDown, so the activity's default
		// back handling is not started from this method.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Computes BMI on the device in imperial units from the BMR panel's fields and writes it to
	 * txtyourBmr. Age must also be non-empty, and feet and inches must parse as integers.
	 */
	public void gotoBMI()
	{
		String height1,weight;
		if(!(edtMeter1.getText().toString()).equalsIgnoreCase("") && !(edtCm1.getText().toString()).equalsIgnoreCase("") && !(edtAge.getText().toString()).equalsIgnoreCase("") && !(edtWeight1.getText().toString()).equalsIgnoreCase(""))
		{
			height1 = String.valueOf(Integer.parseInt(edtMeter1.getText().toString())*30.48 + Integer.parseInt(edtCm1.getText().toString())*2.54);
			double height = Double.parseDouble(height1)*0.393701;
			// Kilograms are turned into pounds (70 kg gives about 154.32 lb); pounds pass through
			// unchanged.
			if(kg1.equalsIgnoreCase("kg"))
			{
				weight = edtWeight1.getText().toString();
				weight = String.valueOf(Double.parseDouble(weight)*2.20462);
			}
			else
				weight = edtWeight1.getText().toString();

			// The imperial formula: 703 × 154.32 / 70² gives about 22.14.
			double bmi = 703*Double.parseDouble(weight)/(height*height);

			// Every branch writes the same two-decimal text. A bmi of exactly 18.4 matches none of
			// them and leaves the text unchanged.
			if(bmi<18.4)
				txtyourBmr.setText("Your BMI is "+String.format("%.2f",bmi));
			else if(bmi>18.4 && bmi<25.1)
				txtyourBmr.setText("Your BMI is "+String.format("%.2f",bmi));
			else if(bmi>25.0 && bmi<=30.0)
				txtyourBmr.setText("Your BMI is "+String.format("%.2f",bmi));
			else if(bmi>30.0)
				txtyourBmr.setText("Your BMI is "+String.format("%.2f",bmi));
		}
		else
		{			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Info").setMessage("Fill all Fields");
			dialog.setPositiveButton("Ok", null).show();
		}
	}
}
