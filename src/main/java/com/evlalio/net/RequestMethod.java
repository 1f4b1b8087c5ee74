package com.evlalio.net;

/**
 * HTTP request methods; toString() gives the verb as sent on the wire.
 */
public enum RequestMethod {
	/**
	 * The constant names are the wire verbs, so renaming one changes what is sent.
	 */
	GET,
	POST,
	PUT
}
