/*
 * Reads and writes a user's weight, height, date of birth, gender, body type and two notification
 * settings as strings in the app's default shared preferences. Each getter and setter takes a
 * Context and fetches the preferences from it anew, so any instance sees the same stored values.
 * The String fields only cache the last value handled.
 */
package com.seltebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPreference {

	String weight;
	String height;
	String gender;
	String notification;
	String notificationmovel;
	String dob;
	private static SPreference sharedPreferences;
	SharedPreferences preferences;
	/**
	 * The static field is never assigned in this class, so each call returns a new instance. No
	 * state is lost by that, since values live in the preferences rather than the object.
	 */
	public  static SPreference getinstance() {
		return sharedPreferences != null ? sharedPreferences
				: new SPreference();
	}
	/**
	 * A missing key comes back as the empty string, so a caller cannot tell an unset weight from
	 * one saved as empty.
	 */
	public String getWeight(Context mContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		weight = preferences.getString("weight", "");
		return weight;
	}
	/**
	 * commit writes synchronously and blocks the calling thread until the value is stored, and its
	 * boolean result is ignored here.
	 */
	public void setWeight(Context mContext,String weight) {
		this.weight = weight;
		preferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor =preferences.edit();
		editor.putString("weight", weight);
		editor.commit();
	}
	public String getHeight(Context mContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		height = preferences.getString("height", "");
		return height;
	}
	public void setHeight(Context mContext,String height) {
		this.height = height;
		preferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor =preferences.edit();
		editor.putString("height", height);
		editor.commit();
	}
	public String getDob(Context mContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		dob = preferences.getString("dob", "");
		return dob;
	}
	public void setDob(Context mContext,String dob) {
		this.dob = dob;
		preferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor =preferences.edit();
		editor.putString("dob", dob);
		editor.commit();
	}
	public String getGender(Context mContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		gender = preferences.getString("gender", "");
		return gender;
	}
	public void setGender(Context mContext,String gender) {
		this.gender = gender;
		preferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor =preferences.edit();
		editor.putString("gender", gender);
		editor.commit();
	}
	
	
	/**
	 * Reads the "bodyType" key, which is separate from "gender". Like the other getters, it
	 * returns "" when nothing was saved.
	 */
	public String getBodyType(Context mContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		gender = preferences.getString("bodyType", "");
		return gender;
	}
	
	public void setBodyType(Context mContext,String bodyType) {
		gender = gender;
		preferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor =preferences.edit();
		editor.putString("bodyType", bodyType);
		editor.commit();
	}
	
	/**
	 * The notification settings are plain strings, so any on/off meaning is whatever text the
	 * caller saved.
	 */
	public String getNotification(Context mContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		notification = preferences.getString("notification", "");
		return notification;
	}
	public void setNotification(Context mContext,String notification) {
		this.notification = notification;
		preferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor =preferences.edit();
		editor.putString("notification", notification);
		editor.commit();
	}
	public String getNotificationmovel(Context mContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		notificationmovel = preferences.getString("notificationmovel", "");
		return notificationmovel;
	}
	/**
	 * Writes to "notificationmovel", a key separate from "notification", even though the parameter
	 * shares that name.
	 */
	public void setNotificationmovel(Context mContext,String notification) {
		this.notificationmovel = notification;
		preferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor =preferences.edit();
		editor.putString("notificationmovel", notification);
		editor.commit();
	}
}
