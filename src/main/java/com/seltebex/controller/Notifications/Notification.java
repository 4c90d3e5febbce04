/*
 * An activity that shows a numbered list of server messages. onCreate inflates the layout and then
 * calls initUI, which wires the back button, gives the RecyclerView a layout manager and starts a
 * GetNotification task. That task shows the progress dialog `pd` on the UI thread, fetches a
 * string in the background and, back on the UI thread, parses it as a JSON array into model
 * objects for NotificationAdapter. `pd` is shared by the task's pre- and post-execute steps.
 */
package com.seltebex.controller.Notifications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists server messages. A null or unreadable fetch result shows the tv_notresult text instead
 * of the list.
 */
public class Notification extends Activity {

	Activity mActivity=this;
 	ImageView iv_back;
	/**
	 * Created in onPreExecute and cancelled in onPostExecute; it is not cancelable, so it stays up
	 * until the task finishes.
	 */
	ProgressDialog pd;
	String notification = "";

	RecyclerView rv_notification;
	TextView tv_notresult;
	/**
	 * Rebuilt from scratch on each successful parse.
	 */
	ArrayList<com.seltebex.model.Notification.Notification> notifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		// Must follow setContentView, because initUI looks views up with findViewById.
		initUI();
	}
	private void initUI() {
		iv_back						=(ImageView) 		findViewById(R.id.iv_back);
		tv_notresult				=(TextView) 	findViewById(R.id.tv_notresult);
		rv_notification				=(RecyclerView) 	findViewById(R.id.rv_notification);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity with a new intent; this activity is not finished here.
				startActivity(new Intent(mActivity,MainActivity.class));
			}
		});

		// A RecyclerView shows no rows without a layout manager; this one stacks them vertically.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
		rv_notification.setLayoutManager(linearLayoutManager);
		// Runs once per onCreate, so the messages are fetched again each time the activity is
		// created.
		new GetNotification(this, "customer/dashboard/getMessage").execute(null, null, null);
	}


	class GetNotification extends AsyncTask<Void, Void, String> {
		String action;
		Context context;

		public GetNotification(Context context, String action) {
			this.context = context;
			this.action = action;
		}

		@Override
		protected void onPreExecute() {


			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			JSONObject json = null;
			// The request URL is the base, then the action path, then whatever Utils.getJsonData
			// returns; the reader's string result goes to onPostExecute unchanged.
			String columns = "https://portal.service.example/index.php/" +action+Utils.getJsonData(context);
			return Utils.readFromJson(json, columns,context);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				pd.cancel();

			}
			// A non-null result that parses shows the list and hides the empty text; one that
			// fails to parse shows the empty text, as a null result does.
			if (result != null) {

				JSONArray json;
				try {
					json = new JSONArray(result);
					notifications=new ArrayList<com.seltebex.model.Notification.Notification>();

					// Every element needs a "message" string. One missing key throws
					// JSONException, and the catch discards the whole list, even the items that
					// parsed. An empty array "[]" gives an empty list that is still shown, with
					// the empty text hidden.
					for (int j = 0; j < json.length(); j++) {
						JSONObject object = json.getJSONObject(j);
						com.seltebex.model.Notification.Notification event=new com.seltebex.model.Notification.Notification();

						// The id is the array index, so three messages get ids 0, 1 and 2.
						event.setId(j);
						event.setMessage(object.getString("message"));

						// Inserting at j is the same as appending, because the list already holds
						// exactly j items.
						notifications.add(j,event);
					}
					rv_notification.setAdapter(new NotificationAdapter(mActivity,notifications));
					tv_notresult.setVisibility(View.GONE);
					rv_notification.setVisibility(View.VISIBLE);

				} catch (JSONException e) {
					e.printStackTrace();
					tv_notresult.setVisibility(View.VISIBLE);
					rv_notification.setVisibility(View.GONE);
				}

				super.onPostExecute(result);
			} else {
				tv_notresult.setVisibility(View.VISIBLE);
				rv_notification.setVisibility(View.GONE);
			}

		}

	}
}
