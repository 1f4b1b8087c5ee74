package com.belreren.model;

/**
 * The signed-in user: user name and e-mail address.
 */
public class User {
	private String userName;
	/**
	 * Only the user name has a getter; email is only set.
	 */
	private String email;

	public User() {
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
