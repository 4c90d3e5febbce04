/*
 * Plain holder for one day of a diet plan: its two dates, the text for each meal slot from early
 * morning to post dinner, and the herbs. Each value has a getter and setter that store and return
 * it unchanged with no checks, so the code that builds these objects sets the values and their
 * format.
 */
package com.seltebex.model.Dietplan;

/**
 * One day of the diet plan list; id is its index in the reply.
 */
public class Dietplan {
	int id;
	String date;
	/**
	 * Kept apart from date; both are stored and returned as they are given.
	 */
	String date_assign;
	/**
	 * The meal slot fields run in the order of the day: early_morning, breakfast, mid_morning,
	 * lunch, evening, dinner, post_dinner.
	 */
	String early_morning;
	String breakfast;
	String mid_morning;
	String lunch;
	String evening;
	String dinner;
	String post_dinner;
	/**
	 * The herbs are held apart from the meal slots.
	 */
	String herbs;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate_assign() {
		return date_assign;
	}

	public void setDate_assign(String date_assign) {
		this.date_assign = date_assign;
	}

	public String getEarly_morning() {
		return early_morning;
	}

	public void setEarly_morning(String early_morning) {
		this.early_morning = early_morning;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}

	public String getMid_morning() {
		return mid_morning;
	}

	public void setMid_morning(String mid_morning) {
		this.mid_morning = mid_morning;
	}

	public String getLunch() {
		return lunch;
	}

	public void setLunch(String lunch) {
		this.lunch = lunch;
	}

	public String getEvening() {
		return evening;
	}

	public void setEvening(String evening) {
		this.evening = evening;
	}

	public String getDinner() {
		return dinner;
	}

	public void setDinner(String dinner) {
		this.dinner = dinner;
	}

	public String getPost_dinner() {
		return post_dinner;
	}

	public void setPost_dinner(String post_dinner) {
		this.post_dinner = post_dinner;
	}

	public String getHerbs() {
		return herbs;
	}

	public void setHerbs(String herbs) {
		this.herbs = herbs;
	}
}
