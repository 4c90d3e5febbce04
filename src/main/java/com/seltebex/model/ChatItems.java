package com.seltebex.model;

/**
 * One chat message, stored under Chat/<user id>. The no-argument constructor and the setters let
 * the database read it back with getValue(ChatItems.class).
 */
public class ChatItems {
	String name;
	String msg;
	String time;
	String sent_by;
	int status;

	public ChatItems() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSent_by() {
		return sent_by;
	}

	public void setSent_by(String sent_by) {
		this.sent_by = sent_by;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
