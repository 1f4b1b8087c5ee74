/*
 * A ServerException subtype whose constructor forwards the error code, message and response code
 * unchanged to its parent.
 */
package com.belreren.events;

public class LoginException extends ServerException {
	
	public LoginException(String errCode, String message, int responseCode) {
		super(errCode, message, responseCode);
	}
}
