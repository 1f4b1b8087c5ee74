package com.belreren.model;

/**
 * A sign-in token (permanent or session) as the login service sends it: cookie name, value and
 * max age in seconds.
 */
public class Token {
	private String name;
	private String value;
	/**
	 * maxAge is in seconds, as a cookie's Max-Age; only value can be read back.
	 */
	private long maxAge;

	public Token() {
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
	public void setMaxAge(long maxAge) {
		this.maxAge = maxAge;
	}
}
