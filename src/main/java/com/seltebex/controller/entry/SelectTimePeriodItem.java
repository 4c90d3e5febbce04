package com.seltebex.controller.entry;

/**
 * One time period choice: its name, its usual time and its image resource id.
 */
public class SelectTimePeriodItem {
	String name;
	String time;
	int image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
