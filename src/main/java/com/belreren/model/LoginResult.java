/*
 * Carries the outcome of a login request: the user, permanent and session tokens, registration and
 * session ids, status and state, the action that was requested, flags for remember-me, email sent,
 * email valid, confirmed and username taken, and any error. Every field is plain storage with no
 * checks and no notifications, so callers read only what the request code filled in.
 */
package com.belreren.model;

import com.belreren.events.LoginException;
import com.belreren.net.LoginRequest;

public class LoginResult {

	/**
	 * Starts as an empty User, so getUser returns non-null unless setUser(null) is called.
	 */
	private User user = new User();
	
	private Token permToken;
	private Token sessToken;
	private String regId;
	private String sessId;
	private String state;
	/**
	 * Status and the tokens stay null until set, so readers must check them.
	 */
	private Status status;
	private boolean rememberMe;
	private boolean isEmailSent;
	/**
	 * Tells which kind of request produced this result.
	 */
	private LoginRequest.Action action;
	private boolean isEmailValid;
	private boolean isConfirmed;
	private boolean isUsernameTaken;
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Token getPermToken() {
		return permToken;
	}
	public void setPermToken(Token permToken) {
		this.permToken = permToken;
	}
	public Token getSessToken() {
		return sessToken;
	}
	public void setSessToken(Token sessToken) {
		this.sessToken = sessToken;
	}
	public boolean isRememberMe() {
		return rememberMe;
	}
	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}
	public String getRegId() {
		return regId;
	}
	public void setRegId(String regId) {
		this.regId = regId;
	}
	public String getSessId() {
		return sessId;
	}
	public void setSessId(String sessId) {
		this.sessId = sessId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public boolean isEmailSent() {
		return isEmailSent;
	}
	public void setEmailSent(boolean emailSent) {
		isEmailSent = emailSent;
	}
	public LoginRequest.Action getAction() {
		return action;
	}
	public void setAction(LoginRequest.Action action) {
		this.action = action;
	}
	public boolean isEmailValid() {
		return isEmailValid;
	}
	public void setEmailValid(boolean emailValid) {
		isEmailValid = emailValid;
	}
	public boolean isConfirmed() {
		return isConfirmed;
	}
	public void setConfirmed(boolean confirmed) {
		isConfirmed = confirmed;
	}
	public boolean isUsernameTaken() {
		return isUsernameTaken;
	}
	public void setUsernameTaken(boolean usernameTaken) {
		isUsernameTaken = usernameTaken;
	}

	/**
	 * Public and unset by default; null means no error was recorded.
	 */
	public LoginException err;	

}
