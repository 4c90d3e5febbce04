// Stand-in for Firebase Realtime Database: one in-memory tree per process (nested sorted maps,
// leaves are String/Long/Double/Boolean), reached through DatabaseReference and Query.
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {
	private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
	/** The whole database; also the lock for every read and write. */
	static final TreeMap<String, Object> ROOT = new TreeMap<>();

	private FirebaseDatabase() {
	}

	public static FirebaseDatabase getInstance() {
		return INSTANCE;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(new java.util.ArrayList<String>(), null);
	}
}
