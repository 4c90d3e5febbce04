/*
 * Signs the user in. onClick checks that the email and password are not empty and that a
 * connection is available, then LoginAsyncTask posts them as JSON to the login address. If the
 * reply's status message contains "Success", the email and user id go to Pref, the login flag and
 * email go to the PREFERENCE_LOGIN preferences, and MainActivity replaces this screen. Any other
 * message is shown in a dialog. txtSignup opens SignupActivity.
 */
package com.seltebex.controller.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.utils.IUtils;
import com.seltebex.utils.Pref;
import com.seltebex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener{
	private EditText edtEmail = null;
	private EditText edtPassword = null;
	private Button btnLogin = null;
	private TextView txtSignup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		edtEmail = (EditText)findViewById(R.id.edtEmail);
		edtPassword = (EditText)findViewById(R.id.edtPassword);
		btnLogin = (Button)findViewById(R.id.btnLogin);
		txtSignup = (TextView)findViewById(R.id.txtSignup);
		btnLogin.setOnClickListener(this);
		txtSignup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btnLogin:
				String email = edtEmail.getText().toString().trim();
				// The password is not trimmed, so surrounding spaces are sent and a password made
				// only of spaces passes the empty check.
				String password = edtPassword.getText().toString();
				if(email.length()==0)
					Utils.showDailog(this,"Please Enter Email");
				else if(password.length()==0)
					Utils.showDailog(this,"Please Enter Password");
				else if(Utils.isInternetConnectionAvailable(this))
					new LoginAsyncTask(this,email,password).execute(null,null,null);
				else
					Utils.showInternetDailog(this);
				break;
			case R.id.txtSignup:
				startActivity(new Intent(LoginActivity.this,SignupActivity.class));
				break;
		}
	}

	class LoginAsyncTask extends AsyncTask<Void, Void, String>{
		ProgressDialog pd;
		Context context;
		String email;
		String password;
		/**
		 * Shows the modal progress dialog at once, so the task must be built on the UI thread. The
		 * dialog stays until onPostExecute cancels it.
		 */
		public LoginAsyncTask(Context context,String email,String password) {
			this.context = context;
			this.email = email;
			this.password = password;
			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The request body carries the keys user_email and user_password.
			JSONObject json = new JSONObject();
			try {
				json.put("user_email", email);
				json.put("user_password", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return Utils.readFromJson(json, IUtils.MAIN_URL+IUtils.LOGIN, context);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// A null status means there was no readable reply and shows the connection dialog.
			String msg = Utils.getJsonStatus(result, context);
			if(msg==null){
				Utils.showInternetDailog(context);
			}else if(msg.contains("Success")){
				try {
					JSONObject json = new JSONObject(result);
					// Uses the email from the reply, falling back to the typed email when the
					// reply has none.
					String userEmail = json.optString("email", email);
					Pref pref = new Pref(context);
					pref.saveEmail(userEmail);
					pref.saveUserId(json.optString("user_id"));
					// The login flag and email are also kept in a separate preferences file, next
					// to the values saved through Pref.
					SharedPreferences sp = getSharedPreferences(IUtils.PREFERENCE_LOGIN, Context.MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.putBoolean("islogin", true);
					edit.putString("email", userEmail);
					// commit writes synchronously, so the flag is stored before MainActivity
					// starts.
					edit.commit();
					startActivity(new Intent(LoginActivity.this,MainActivity.class));
					// finish removes the login screen, so Back from MainActivity does not return
					// to it.
					finish();
				} catch (JSONException e) {
					// A reply whose status passed but which is not a JSON object is treated as a
					// connection failure.
					Utils.showInternetDailog(context);
				}
			}else{
				Utils.showDailog(context, msg);
			}
			super.onPostExecute(result);
		}
	}
}
