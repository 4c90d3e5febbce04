package com.seltebex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.seltebex.controller.login.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network, dialog and date helpers shared by the screens.
 */
public class Utils {
	private static final String TAG = "Utils";

	public static boolean isInternetConnectionAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showDailog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setTitle("Info")
				.setMessage(msg)
				.setPositiveButton("Ok", null)
				.show();
	}

	public static void showInternetDailog(Context context) {
		showDailog(context, "Not Connected to Internet");
	}

	/**
	 * A null body sends a GET, any other body is POSTed as JSON. Returns the reply body for a 200
	 * answer, and null for any other answer or failure. Cookies go through the app's YWCookieStore.
	 */
	public static String readFromJson(JSONObject body, String url, Context context) {
		installCookieStore(context);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (body == null) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) != -1)
				sb.append(buf, 0, n);
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			Log.i(TAG, "readFromJson " + url + ": " + e.toString());
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Installs the cookie manager over YWCookieStore unless one for this application is already
	 * the default.
	 */
	private static synchronized void installCookieStore(Context context) {
		Context app = context.getApplicationContext();
		CookieHandler handler = CookieHandler.getDefault();
		if (handler instanceof CookieManager) {
			Object store = ((CookieManager) handler).getCookieStore();
			if (store instanceof YWCookieStore && ((YWCookieStore) store).context == app)
				return;
		}
		CookieHandler.setDefault(new CookieManager(new YWCookieStore(app), CookiePolicy.ACCEPT_ALL));
	}

	public static String getJsonData(Context context) {
		return "?user_id=" + new Pref(context).getUserId();
	}

	/**
	 * Returns the reply's "status_message", or null when the reply is null, not a JSON object, or
	 * has no such key.
	 */
	public static String getJsonStatus(String result, Context context) {
		if (result == null)
			return null;
		try {
			JSONObject obj = new JSONObject(result);
			if (!obj.has("status_message"))
				return null;
			return obj.getString("status_message");
		} catch (JSONException e) {
			return null;
		}
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * month is 1 to 12; gives "yyyy-MM-dd" of the month's first day.
	 */
	public String getMonthStartDate(int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/**
	 * month is 1 to 12; gives "yyyy-MM-dd" of the month's last day.
	 */
	public String getMonthEndDate(int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/**
	 * The weekday name, such as "Monday", of a yyyy-M-d or yyyy-MM-dd date; "" if it does not
	 * parse.
	 */
	public String getDayByDate(String date) {
		Date d = parseDate(date);
		if (d == null)
			return "";
		return new SimpleDateFormat("EEEE").format(d);
	}

	/**
	 * The day of the month without zero padding, such as "5"; "" if the date does not parse.
	 */
	public String getDate(String date) {
		Date d = parseDate(date);
		if (d == null)
			return "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
	}

	private static Date parseDate(String date) {
		if (date == null)
			return null;
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Calls IUtils.MAIN_URL + action with the user id. With logout set, a reply ends the login
	 * state and opens LoginActivity; no reply shows the no-connection dialog.
	 */
	public static class MyAsyncTask extends AsyncTask<Void, Void, String> {
		Context context;
		String action;
		boolean showDialog;
		boolean logout;
		ProgressDialog pd;

		public MyAsyncTask(Context context, String action, boolean showDialog, boolean logout) {
			this.context = context;
			this.action = action;
			this.showDialog = showDialog;
			this.logout = logout;
		}

		@Override
		protected void onPreExecute() {
			if (showDialog) {
				pd = new ProgressDialog(context);
				pd.setMessage("Please Wait");
				pd.setCancelable(false);
				pd.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return readFromJson(null, IUtils.MAIN_URL + action + getJsonData(context), context);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null)
				pd.cancel();
			if (result == null) {
				showInternetDailog(context);
			} else if (logout) {
				SharedPreferences sp = context.getSharedPreferences(IUtils.PREFERENCE_LOGIN, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("islogin", false);
				edit.commit();
				Intent intent = new Intent(context, LoginActivity.class);
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				if (context instanceof Activity)
					((Activity) context).finish();
			}
			super.onPostExecute(result);
		}
	}
}
