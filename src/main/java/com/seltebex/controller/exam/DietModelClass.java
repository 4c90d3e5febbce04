package com.seltebex.controller.exam;

/**
 * One key/value row of the Prakriti diet.
 */
public class DietModelClass {
	String key;
	String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
