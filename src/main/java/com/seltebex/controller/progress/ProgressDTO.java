/*
 * Plain holder for one record of the progress list. Date, weight and promise are kept as text;
 * activity, deviation, mood and self rating are kept as ints. Each value has a getter and setter
 * that store and return it unchanged, so any range rules belong to the code that fills the object.
 */
package com.seltebex.controller.progress;

/**
 * One health track record of the progress list. mood and selfrating are 1 to 5, or -1 when
 * missing.
 */
public class ProgressDTO {
	String date;
	String weight;
	String promise;
	/**
	 * The activity flag in int form; the setter accepts any int.
	 */
	int phyactivity;
	int deviation;
	int mood;
	int selfrating;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPromise() {
		return promise;
	}

	public void setPromise(String promise) {
		this.promise = promise;
	}

	public int getPhyactivity() {
		return phyactivity;
	}

	public void setPhyactivity(int phyactivity) {
		this.phyactivity = phyactivity;
	}

	public int getDeviation() {
		return deviation;
	}

	public void setDeviation(int deviation) {
		this.deviation = deviation;
	}

	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public int getSelfrating() {
		return selfrating;
	}

	public void setSelfrating(int selfrating) {
		this.selfrating = selfrating;
	}
}
