package com.seltebex.model.login;

/**
 * A name with its code, such as gender "M" with "1", or a city with its list position.
 */
public class ValuePair {
	String name;
	String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
