/*
 * Application subclass that, on creation, sets up multidex, replaces the default app name with the
 * string resource and opens a writable database through DatabaseHelper. The database and name are
 * kept in static fields for app-wide use, so they hold defaults until onCreate runs.
 */
package com.seltebex;

import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.seltebex.database.DatabaseHelper;

public class SelteBex extends MultiDexApplication {

	public static final String TAG = "SelteBex";
	public static String appName = TAG;
	public static final int EVENT_ID = 3233;
	public static final int NOTIFICATION_ID = 3232;
	
	public static final String DATABASE_NAME = "youwow.db";
	public static final int DATABASE_VERSION = 1;
	/**
	 * Stays null until onCreate assigns it, so callers must run after application startup.
	 */
	public static SQLiteDatabase appDb;

	@Override
	public void onCreate() {
		MultiDex.install(this);
		super.onCreate();

		Log.d(TAG, "Starting...");
		appName = getResources().getString(R.string.app_name);

		DatabaseHelper dbh = new DatabaseHelper(this);
		appDb = dbh.getWritableDatabase();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.d(TAG, "Terminating...");
	}

	public static String getAppName() {
		return appName;
	}
}
