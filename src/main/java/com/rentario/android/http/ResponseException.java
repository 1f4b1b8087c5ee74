/*
 * Checked exception that carries only a message about a response.
 */
package com.rentario.android.http;

public class ResponseException extends Exception {
	
	private static final long serialVersionUID = -1388704798374896966L;
	
	public ResponseException(String  message) {
		super(message);
	}

}
