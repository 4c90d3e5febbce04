/*
 * Shows the user's stored body type and fetches a matching description from the server. On
 * creation it reads the body type through SPreference and capitalises it into the headline. It
 * wires the back, diet plan and product buttons, and the last two pass the body type on as the
 * "result" extra. If the network is up, it then starts GetProfileAsynctask. That task shows a
 * blocking progress dialog, fetches a JSON array in the background and, back on the UI thread,
 * fills the description from the first object's text for vata, pitta or, by default, kapha.
 */
package com.seltebex.controller.exam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.utils.SPreference;
import com.seltebex.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResusltActivity extends Activity
{
	TextView tvResult,tvDescription;
	Button btnDietPlan,btnViewProduct;
	SharedPreferences prefer_login=null;
	String result="";
	ProgressDialog progressDialog;
    /**
     * Created and shown by the task constructor and dismissed in onPostExecute; starting a second
     * task would replace this reference.
     */
    private ProgressDialog pd;
	ImageView mBack;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resuslt);
		tvResult=(TextView)findViewById(R.id.tv_result);
		tvDescription=(TextView)findViewById(R.id.tv_description);
		btnViewProduct=(Button)findViewById(R.id.view_product);
		btnDietPlan=(Button)findViewById(R.id.button_view_diet);
		mBack= (ImageView) findViewById(R.id.back);
		
		prefer_login=getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
		result=SPreference.getinstance().getBodyType(ResusltActivity.this);
		// substring(0, 1) needs a non-empty body type: "vata" becomes "Vata", while an empty
		// string throws here.
		tvResult.setText("Your Body Type is : - "+result.substring(0, 1).toUpperCase()+ result.substring(1));
		
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});
		
		btnDietPlan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ResusltActivity.this,DietPlanActivity.class);
				intent.putExtra("result", result);
				startActivity(intent);
			}
		});
		
		btnViewProduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ResusltActivity.this,ProductListingActivity.class);
				intent.putExtra("result", result);
				startActivity(intent);
			}
		});
		if(Utils.isInternetConnectionAvailable(ResusltActivity.this))
		new GetProfileAsynctask(ResusltActivity.this,"customer/dashboard/PrakritiSynopsis"+Utils.getJsonData(ResusltActivity.this)).execute(null,null,null);
		else
		Utils.showInternetDailog(ResusltActivity.this);
	}
	
	class GetProfileAsynctask extends AsyncTask<Void, Void, String>
	{
		String action;
		Context context;

		public GetProfileAsynctask(Context context, String action)
		{
			this.context = context;
			this.action = action;
			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... arg0)
		{
			//Send request  
			String result = null;
			JSONObject json = null;
			// The URL is built from the fixed endpoint plus the Utils.getJsonData output, with a
			// null JSON body.
			result=Utils.readFromJson(json, "https://api.example/index.php/customer/dashboard/PrakritiSynopsis"+ Utils.getJsonData(context), context);
			return result;
		}

		@Override
		protected void onPostExecute(String res)
		{
			pd.dismiss();
			// Here result is the activity's body-type field, not the response; the response
			// arrives as res.
			if (result != null)
			{
				if (res != null) {
					Log.d("Result1", result);
					Log.d("Result1", res);
					
					try
					{
						JSONArray array=new JSONArray(res);
						// Only the first array element is read; an empty array or a missing key
						// throws JSONException, which is caught and leaves the description
						// unchanged.
						JSONObject jsonObject=array.getJSONObject(0);
						
						// Matching ignores case, so "PITTA" picks the "pitta (Mesomorph)" key; any
						// value other than vata or pitta falls to the kapha key.
						if(result.equalsIgnoreCase("vata"))
							tvDescription.setText(jsonObject.getString("vata (Ectomorph)"));
						else if(result.equalsIgnoreCase("pitta"))
							tvDescription.setText(jsonObject.getString("pitta (Mesomorph)"));
						else
							tvDescription.setText(jsonObject.getString("kapha (Endomorph)"));
						        
					}
					catch (JSONException e)
					{
						
						e.printStackTrace();
					}
					
				} else {
					// A null response means the fetch produced nothing, so a dialog reports it
					// instead of parsing.
					Utils.showDailog(context, "Problem in Network");
				}
			} 
			super.onPostExecute(result);
		}
	}
}
