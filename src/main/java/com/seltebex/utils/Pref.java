package com.seltebex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is the Class To We save all the Values In To Preferences
 */
public class Pref {

	private SharedPreferences _pref;

	// use to edit data into preference
	private SharedPreferences.Editor _editorPref;

	// preference file name
	private static final String PREF_FILE = "com.deus";

	/**
	 * A single editor is created here and reused by every save, so any put still pending goes out
	 * with the next commit. Each commit writes synchronously on the calling thread.
	 */
	@SuppressLint("CommitPrefEdits")
	public Pref(Context context) {

		_pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		_editorPref = _pref.edit();
	}

	public String getDeviceID() {
		// Returns an empty string, not null, when nothing has been saved.
		return _pref.getString("id", "");
	}

	public void saveDeviceID(String id) {
		_editorPref.putString("id", id);
		_editorPref.commit();
	}

	public String getEmail() {
		return _pref.getString("email", "");
	}

	public void saveEmail(String email) {
		_editorPref.putString("email", email);
		_editorPref.commit();
	}

	public String getUserId() {
		return _pref.getString("user_id", "");
	}

	public void saveUserId(String User_id) {
		_editorPref.putString("user_id", User_id);
		_editorPref.commit();
	}

}
