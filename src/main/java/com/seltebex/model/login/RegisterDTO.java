/*
 * Holds the sign-up form as plain strings plus two name/code pairs, set and read only through
 * plain accessors. Nothing is checked, trimmed or converted here, so any field the form never sets
 * stays null.
 */
package com.seltebex.model.login;

/**
 * The sign up form, as JSONOperation.getJsonForRegisterUser sends it.
 */
public class RegisterDTO {
	String fname;
	String lname;
	String email;
	String password;
	String confirm;
	String mobile;
	String height;
	String dob;
	/**
	 * Gender and country are ValuePair objects, so each carries the shown name together with its
	 * code rather than one string.
	 */
	ValuePair gender;
	ValuePair country;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public ValuePair getGender() {
		return gender;
	}

	public void setGender(ValuePair gender) {
		this.gender = gender;
	}

	public ValuePair getCountry() {
		return country;
	}

	public void setCountry(ValuePair country) {
		this.country = country;
	}
}
