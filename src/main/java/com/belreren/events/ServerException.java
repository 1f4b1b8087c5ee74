package com.belreren.events;

import com.evlalio.net.HttpStatus;
import com.evlalio.net.RemoteException;

/**
 * The server answered a request with an error: the HTTP status alone, or the error code and
 * message of its error body.
 */
public class ServerException extends RemoteException {

	private static final long serialVersionUID = 1L;

	/**
	 * Error code of the error body (e.g. "login_error.email_password"); null when the body held
	 * none.
	 */
	private final String errorCode;

	/**
	 * Status only, so getErrorCode returns null.
	 */
	public ServerException(HttpStatus status) {
		super(status);
		this.errorCode = null;
	}

	/**
	 * An error read from a body with no HTTP status at hand; the response code is 0.
	 */
	public ServerException(String errCode, String message) {
		this(errCode, message, 0);
	}

	/**
	 * responseCode is the HTTP status, or 0 when none is known.
	 */
	public ServerException(String errCode, String message, int responseCode) {
		super(message, responseCode);
		this.errorCode = errCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
