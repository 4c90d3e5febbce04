// Stand-in for Firebase's FirebaseApp: the database stand-in lives in this process, so there is
// nothing to set up beyond remembering the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp instance;
	private final Context context;

	private FirebaseApp(Context context) {
		this.context = context;
	}

	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp(context.getApplicationContext());
		}
		return instance;
	}
}
