/*
 * Holds one question's text, the text of each of its three choices and the answer recorded for it.
 * Each value is set and read through plain accessors with no checks, so the code that fills and
 * reads the model keeps the answer to its allowed values.
 */
package com.seltebex.controller.exam;

/**
 * One Prakriti question with its three choices; answer is "vata", "pitta", "kapha" or null.
 */
public class QuestionModel {
	String questions;
	String vata;
	String pitta;
	String kapha;
	String answer;

	public String getQuestions() {
		return questions;
	}

	public void setQuestions(String questions) {
		this.questions = questions;
	}

	public String getVata() {
		return vata;
	}

	public void setVata(String vata) {
		this.vata = vata;
	}

	public String getPitta() {
		return pitta;
	}

	public void setPitta(String pitta) {
		this.pitta = pitta;
	}

	public String getKapha() {
		return kapha;
	}

	public void setKapha(String kapha) {
		this.kapha = kapha;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
