package com.evlalio.net;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * An HTTP status code with its reason phrase. There is one instance per code, so statuses may be
 * compared with == and !=; code 0 stands for "no status was received".
 */
public final class HttpStatus {
	/**
	 * One entry per code ever asked for; this interning is what makes == work.
	 */
	private static final ConcurrentMap<Integer, HttpStatus> statuses = new ConcurrentHashMap<Integer, HttpStatus>();

	/**
	 * Must stay below statuses. Static fields are initialised in order, and valueOf needs the map.
	 */
	public static final HttpStatus OK = valueOf(200);

	public final int code;
	public final String message;

	private HttpStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * @return the status for the code; never null, unknown codes get a generic phrase for their
	 *         class (e.g. "Client Error" for 499).
	 */
	public static HttpStatus valueOf(int code) {
		HttpStatus status = statuses.get(code);
		if (status == null) {
			status = new HttpStatus(code, reason(code));
			// If another thread stored this code first, its instance is used, so there is still
			// one instance per code.
			HttpStatus known = statuses.putIfAbsent(code, status);
			if (known != null) status = known;
		}
		return status;
	}

	private static String reason(int code) {
		switch (code) {
			case 0: return "No Response";
			case 200: return "OK";
			case 201: return "Created";
			case 204: return "No Content";
			case 301: return "Moved Permanently";
			case 302: return "Found";
			case 304: return "Not Modified";
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 405: return "Method Not Allowed";
			case 408: return "Request Timeout";
			case 409: return "Conflict";
			case 410: return "Gone";
			case 500: return "Internal Server Error";
			case 501: return "Not Implemented";
			case 502: return "Bad Gateway";
			case 503: return "Service Unavailable";
			case 504: return "Gateway Timeout";
		}
		// E.g. 499 / 100 = 4. Codes from 600 up, and negative ones such as -404 (-404 / 100 = -4),
		// get "Unknown Status".
		switch (code / 100) {
			case 1: return "Informational";
			case 2: return "Success";
			case 3: return "Redirection";
			case 4: return "Client Error";
			case 5: return "Server Error";
			default: return "Unknown Status";
		}
	}

	@Override
	public String toString() {
		return code + " " + message;
	}
}
