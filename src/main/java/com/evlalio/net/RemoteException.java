package com.evlalio.net;

import java.io.IOException;

/**
 * A remote request failed: the server answered with an error status, or the transport or the
 * parsing failed (then the cause says why and the response code is the HTTP status if one was
 * read, else 0).
 */
public class RemoteException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int responseCode;

	public RemoteException(HttpStatus status) {
		super(status.message);
		this.responseCode = status.code;
	}

	public RemoteException(HttpStatus status, Throwable cause) {
		// Without a status, the cause's text becomes the message, and a null cause gives "null".
		super(status.code > 0 ? status.message : String.valueOf(cause), cause);
		this.responseCode = status.code;
	}

	public RemoteException(String message, int responseCode) {
		super(message);
		this.responseCode = responseCode;
	}

	/**
	 * Throwable takes the message from cause.toString() here.
	 */
	public RemoteException(Throwable cause) {
		super(cause);
		this.responseCode = 0;
	}

	/**
	 * @return the HTTP status code, or 0 when no status was received.
	 */
	public int getResponseCode() {
		return responseCode;
	}
}
