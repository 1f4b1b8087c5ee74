/*
 * Checked exception that carries only a message; StreamInfo.parse throws it for any failure while
 * reading a stream info response.
 */
package com.rentario.android.http;

public class ValidationException extends Exception {
	
	private static final long serialVersionUID = -1388704798374896966L;
	
	public ValidationException(String  message) {
		super(message);
	}

}
