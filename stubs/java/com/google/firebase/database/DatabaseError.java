// Stand-in for Firebase's DatabaseError: carries the message of a failed read or write.
package com.google.firebase.database;

public class DatabaseError {
	private final String message;

	DatabaseError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
