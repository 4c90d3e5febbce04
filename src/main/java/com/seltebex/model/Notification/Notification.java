package com.seltebex.model.Notification;

/**
 * One message of the notification list; id is its index in the reply.
 */
public class Notification {
	int id;
	String message;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
