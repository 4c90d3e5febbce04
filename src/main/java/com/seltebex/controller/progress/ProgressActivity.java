/*
 * Shows the signed-in user's health-tracking records as a striped list. Each onResume starts
 * MyAsyncTask, which fetches a JSON array from the portal off the main thread. Its onPostExecute
 * then runs parseJson, which fills alListProgress with ProgressDTO rows, and setTable, which
 * attaches a fresh EfficientAdapter that reads that list by position. The adapter is only attached
 * after parseJson has assigned the list, so getCount never sees it unset. The logout button hands
 * off to Utils.MyAsyncTask.
 */
package com.seltebex.controller.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressActivity extends Activity implements View.OnClickListener
{
	/**
	 * Rebuilt by each parseJson call and read by EfficientAdapter; it stays null until the first
	 * fetch that returns a result.
	 */
	ArrayList<ProgressDTO> alListProgress=null;
	ListView listProgress=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);
		
		listProgress = (ListView) findViewById(R.id.listProgress);
		findViewById(R.id.btnLogout).setOnClickListener(this);
	}
	
	@Override
	protected void onResume()
	{
		// Runs on every resume, not only on creation, so coming back to this screen fetches the
		// records again and replaces the list.
		if(Utils.isInternetConnectionAvailable(this))
			new MyAsyncTask(this, "customer/dashboard/getUserHealthTrackRecords").execute(null,null,null);
		else
			Utils.showInternetDailog(this);
		super.onResume();
	}

	class MyAsyncTask extends AsyncTask<Void, Void, String> 
	{
		JSONObject json;
		String 		action;
		Context 	context;
		ProgressDialog pd;
		
		/**
		 * The dialog is shown right away in the constructor, so the task has to be built on the
		 * main thread; onPostExecute closes it.
		 */
		public MyAsyncTask(Context context, String Action)
		{
			action=Action;
			this.context=context;
	
			pd= new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// The request URL is the portal base, then the action path, then whatever
			// Utils.getJsonData adds for this context; no JSON body is passed.
			return Utils.readFromJson(null ,"https://portal.wellness.example/index.php/"+action+Utils.getJsonData(context),context);

		}

		@Override
		protected void onPostExecute(String result) 
		{
			pd.cancel();

			// A null result only closes the dialog; the current list and adapter stay as they
			// were.
			if(result!=null)
			{
				parseJson(result);
				setTable();
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	class EfficientAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return alListProgress.size();
		}

		/**
		 * getItem and getItemId return placeholders because getView reads rows straight from
		 * alListProgress by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			final ViewHolder h;
			
			if(convertView==null)
			{
				convertView=LayoutInflater.from(ProgressActivity.this).inflate(R.layout.list_progress, null);
				h = new ViewHolder();
				h.txtDate=(TextView) convertView.findViewById(R.id.txtDate);
				h.txtPromise=(TextView) convertView.findViewById(R.id.txtPromise);
				h.txtSno=(TextView) convertView.findViewById(R.id.txtSno);
				h.txtWeight=(TextView) convertView.findViewById(R.id.txtWeight);
				h.imgMood=(ImageView) convertView.findViewById(R.id.imgMood);
				h.imgSelfrating=(ImageView) convertView.findViewById(R.id.imgSelfrating);
				h.txtDeviation=(TextView) convertView.findViewById(R.id.txtDeviation);
				h.txtPhyactivity=(TextView) convertView.findViewById(R.id.txtPhyActivity);
				h.llSerialNumber=(LinearLayout) convertView.findViewById(R.id.ll_SerialNumber);
				
				convertView.setTag(h);
			}
			else
				h=(ViewHolder) convertView.getTag();
			
			// Alternates the serial-number cell background: position 0, shown as row 1, is grey,
			// position 1 white, and so on. It is set on every bind so that recycled rows get the
			// right shade.
			if (position%2 == 0)
			{
			  h.llSerialNumber.setBackgroundColor(Color.GRAY);
			}
			else
			{
			  h.llSerialNumber.setBackgroundColor(Color.WHITE);
			}
	
		
			ProgressDTO dto=alListProgress.get(position);
			h.txtSno.setText(""+(position+1));
			h.txtDate.setText(dto.getDate());
			h.txtPromise.setText(dto.getPromise());
			h.txtWeight.setText(dto.getWeight());
			
			int result, result2;
			// Drawable names are built from the value minus one, so a mood of 3 looks up
			// unselected_smile_2, and the -1 fallback from parseJson gives unselected_smile_-2.
			// getIdentifier returns 0 when no such drawable exists, and a background of 0 clears
			// the image.
			int temp= dto.getMood()-1;
			try
			{
				result= getResources().getIdentifier("unselected_smile_"+temp, "drawable" ,getPackageName());
				h.imgMood.setBackgroundResource(result);
			}
			catch (Exception e)
			{
				h.imgMood.setBackgroundResource(0);
			}
			int temp2= dto.getSelfrating()-1;
			
			try
			{
				result2= getResources().getIdentifier("unselected_smile2_"+temp2, "drawable" ,getPackageName());
				h.imgSelfrating.setBackgroundResource(result2);
			}
			catch (Exception e)
			{
				h.imgSelfrating.setBackgroundResource(0);
			}
			
			// Physical activity 0 gets one colour and any other value a second one. Deviation 0, 1
			// and anything else each get their own colour, and deviation 0 shares the colour used
			// for non-zero activity.
			if(dto.getPhyactivity()==0)
				h.txtPhyactivity.setBackgroundColor(Color.parseColor("#ff2424"));
			else
				h.txtPhyactivity.setBackgroundColor(Color.parseColor("#4da24d"));
				
			
			if(dto.getDeviation()==0)
				h.txtDeviation.setBackgroundColor(Color.parseColor("#4da24d"));
			else if(dto.getDeviation()==1)
				h.txtDeviation.setBackgroundColor(Color.parseColor("#f7bb4d"));
			else
				h.txtDeviation.setBackgroundColor(Color.parseColor("#ff2424"));
			
				
			return convertView;
		}
		
		class ViewHolder
		{
			TextView txtDate,txtPromise,txtSno,txtWeight,txtPhyactivity,txtDeviation;
			ImageView imgMood,imgSelfrating;
			LinearLayout llSerialNumber;
		}
	}
	
	private void setTable()
	{
		listProgress.setAdapter(new EfficientAdapter());
	}
	
	/**
	 * A missing text field makes getString throw, which ends the loop at the outer catch; rows
	 * already added stay in the new list. Numeric fields fall back instead: activity and deviation
	 * to 0, mood and self-rating to -1.
	 */
	private void parseJson(String result)
	{
		alListProgress=new ArrayList<ProgressDTO>();
		
		try {
			JSONArray obj=new JSONArray(result);
			
			for (int i = 0; i < obj.length(); i++) 
			{
				JSONObject arr=obj.getJSONObject(i);
				
				ProgressDTO dto=new ProgressDTO();
				
				dto.setDate(arr.getString("dch_date_recording"));
				dto.setWeight(arr.getString("dch_weight"));
				
				String mood 	 = arr.getString("dch_mood");
				String selfrating= arr.getString("dch_selfrating");
				String promise	 = arr.getString("dch_promise");
				
				
				try {
					dto.setPhyactivity(arr.getInt("dch_phyactivity"));
				} catch (Exception e) {
					dto.setPhyactivity(0);
				}
				
				try {
					dto.setDeviation(arr.getInt("dch_deviation"));
				} catch (Exception e) {
					dto.setDeviation(0);
				}
				
				try {
					dto.setMood(Integer.parseInt(mood));
				} catch (Exception e) {
					dto.setMood(-1);
				}
				
				try {
					dto.setSelfrating(Integer.parseInt(selfrating));
				} catch (Exception e) {
					dto.setSelfrating(-1);
				}
				
				
				
				// A promise of "1" becomes Yes, "0" becomes No, and any other value becomes No
				// Data.
				if (promise.equals("1"))
					dto.setPromise("Yes");
				else if(promise.equals("0"))
					dto.setPromise("No");
				else
					dto.setPromise("No Data");
				
				alListProgress.add(dto);
			}
			
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onClick(View v)
	{
		// Logout is posted through Utils.MyAsyncTask only when a connection is available;
		// otherwise the connection dialog is shown.
		switch(v.getId())
		{
		case R.id.btnLogout:
			if(Utils.isInternetConnectionAvailable(ProgressActivity.this))
				new Utils.MyAsyncTask(ProgressActivity.this, "login/logout/data",true,true).execute(null,null,null);
			else
				Utils.showInternetDailog(ProgressActivity.this);
			break;
		}
		
	}
}
