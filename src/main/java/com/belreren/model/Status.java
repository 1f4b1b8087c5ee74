package com.belreren.model;

/**
 * Status of a login service reply: its code and text.
 */
public class Status {
	/**
	 * code is the numeric status; value its text.
	 */
	private int code;
	private String value;

	public Status() {
	}

	public void setCode(int code) {
		this.code = code;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
