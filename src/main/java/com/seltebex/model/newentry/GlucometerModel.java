/*
 * Holds one day row of the glucose analysis: date, weekday, reading and time as text, plus three
 * int flags, all through plain getters and setters. Nothing is parsed or checked, so the values
 * pass through exactly as given.
 */
package com.seltebex.model.newentry;

/**
 * One day row of the glucose analysis. medical, insulin and exercise are 1 when taken, 2 when
 * not, and 0 when unknown.
 */
public class GlucometerModel {
	String date;
	String day;
	String reading;
	String time;
	/**
	 * An int field starts at 0, so a flag that is never set reads as unknown.
	 */
	int medical;
	int insulin;
	int exercise;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getReading() {
		return reading;
	}

	public void setReading(String reading) {
		this.reading = reading;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getMedical() {
		return medical;
	}

	public void setMedical(int medical) {
		this.medical = medical;
	}

	public int getInsulin() {
		return insulin;
	}

	public void setInsulin(int insulin) {
		this.insulin = insulin;
	}

	public int getExercise() {
		return exercise;
	}

	public void setExercise(int exercise) {
		this.exercise = exercise;
	}
}
