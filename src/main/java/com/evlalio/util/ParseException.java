package com.evlalio.util;

/**
 * Thrown when data read from a stream or a string can't be turned into the expected object.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString().
	 */
	public ParseException(Throwable cause) {
		super(cause);
	}
}
