/*
 * Lets the user look up food calories by name, by calorie range or by both, and log out. onCreate
 * creates an empty list, then getWidgetId binds the views and listeners. Search builds one of
 * three list_all URLs from the text and the two bound fields. When online, it runs MyAsyncTask,
 * which shows a non-cancellable dialog, fetches with Utils.readFromJson off the UI thread, parses
 * with RecipeParser into the list field and sets a fresh FinderAdapter. Logout runs
 * Utils.MyAsyncTask with "login/logout/data".
 */
package com.seltebex.controller.finder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.seltebex.R;
import com.seltebex.model.recipe.Recipe;
import com.seltebex.model.recipe.RecipeParser;
import com.seltebex.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FinderActivity extends Activity
{
	private ListView listFinder	= null;
	private EditText edtSearch	= null;
	private EditText edtHigher	= null;
	private EditText edtLower	= null;
	private Button btnSearch	= null;
	private ArrayList<Recipe> list = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finder);
		
		list = new ArrayList<Recipe>();
		getWidgetId();
	}

	private void getWidgetId()
	{
		edtHigher = (EditText) findViewById(R.id.edtHigher);
		edtLower = (EditText) findViewById(R.id.edtLower);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listFinder = (ListView) findViewById(R.id.listFinder);
		
		findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The network is checked before each request; when offline a dialog is shown and
				// no task starts.
				if (Utils.isInternetConnectionAvailable(FinderActivity.this))
					new Utils.MyAsyncTask(FinderActivity.this,
							"login/logout/data", true, true)
							.execute(null, null, null);
				else
					Utils.showInternetDailog(FinderActivity.this);
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String myurl=null;
				String value=edtSearch.getText().toString();
				try {
					// If encoding throws, the exception is caught and value keeps the raw text;
					// only the name and mix URLs below use this encoded value.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no search text, any non-empty bound gives a range query. Lower "50" with an
				// empty upper bound gives ".../range/50/". With no bound, the name query goes out
				// with empty text.
				if (edtSearch.getText().toString().equals("")){
					
					if(edtLower.getText().toString().length()>0 || edtHigher.getText().toString().length()>0){
						 myurl = "https://api.example/index.php/dietician/foodcalorie/list_all/" + "range/" + edtLower.getText().toString() + "/" + edtHigher.getText().toString();
					}
					else {
						myurl = "https://api.example/index.php/dietician/foodcalorie/list_all/" + "name/" + edtSearch.getText().toString();
					}
				}
				else{
					
					// With search text, both bounds empty gives a name query, otherwise a mix
					// query: "rice" with lower "100" and empty upper gives ".../mix/rice/100/".
					// The bounds go into the path as typed.
					if(edtLower.getText().toString().equals("") && edtHigher.getText().toString().equals("")){
						myurl = "https://api.example/index.php/dietician/foodcalorie/list_all/" + "name/" + value;
					}
					else{
						myurl = "https://api.example/index.php/dietician/foodcalorie/list_all/" + "mix/" + value + "/" + edtLower.getText().toString() + "/" + edtHigher.getText().toString();
					}					
				}
				if (Utils.isInternetConnectionAvailable(FinderActivity.this))
					new MyAsyncTask(FinderActivity.this,myurl).execute(null, null, null);
				else
					Utils.showInternetDailog(FinderActivity.this);
			}
		});
	}

	class MyAsyncTask extends AsyncTask<Void, Void, String>
	{
		String action;
		Context context;
		ProgressDialog pd;
		RecipeParser rec = new RecipeParser();

		public MyAsyncTask(Context context, String action)
		{
			this.action = action;
			this.context = context;
			// The dialog is built and shown in the constructor, so it appears when the task object
			// is created, before execute runs.
			pd = new ProgressDialog(context);

			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = null;
			
			// The Utils.getJsonData output is appended to whichever URL the search click chose.
			result = Utils.readFromJson(null, action+ Utils.getJsonData(context), context);

			
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			pd.cancel();
			// For a null result the dialog has already closed, and the list view keeps its old
			// rows with no message.
			if (result != null) {
				RecipeParser rec = new RecipeParser();
				// The list field is replaced by the parsed result; for an empty list the message
				// is shown, but the adapter is still set, clearing the earlier rows.
				list = rec.getFinderList(result);
				if(list.size()==0)
				{
					Utils.showDailog(context, "No Food Calories Found");
				}
				
				FinderAdapter adapter = new FinderAdapter(context, list);
				listFinder.setAdapter(adapter);
			}

			super.onPostExecute(result);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is swallowed on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
