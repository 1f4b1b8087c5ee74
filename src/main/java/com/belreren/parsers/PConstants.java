/*
 * Holds the node names and keys that the parsers in this package compare against. They are
 * package-private, so only this package uses them. Keys starting with "@" are attribute entries in
 * the JSON login tree, and the plain names serve as JSON node names or XML tag names.
 */
package com.belreren.parsers;

public final class PConstants {

	// General
	static final String EMAIL_ADDRESS = "EmailAddress";
	static final String EVENTS = "events";
	static final String ACTIVE = "IsActive";
	static final String VALUE = "value";
	static final String NAME = "name";

	// login
	static final String USER_STATUS = "UserStatus";
	static final String USER_TAKEN = "IsUserNameTaken";
	static final String PERM_TOKEN = "PermToken";
	static final String SESS_TOKEN = "SessToken";
	static final String ERROR_RESPONSE = "CNETResponse";
	static final String EMAIL_SENT = "EmailSent";
	static final String REMEMBER = "RememberMe";
	static final String REG_ID = "RegistrationId";
	static final String USER = "User";
	static final String USERNAME = "UserName";
	static final String EMAIL_VALID = "EmailValid";
	static final String CONFIRMED = "ConfirmationRequired";
	static final String SESSION_ID = "SessionId";

	// XML
	static final String STATUS = "Status";
	static final String STATE = "@state";
	static final String CODE = "@code";
	static final String ID = "@id";
	/**
	 * The key under which a JSON node's own value appears, as opposed to the "@" attribute keys.
	 */
	static final String $ = "$";

	static final String ERROR = "Error";
	static final String APP_CODE = "@applicationCode";
	/**
	 * This is the bare attribute name that XmlErrorParser and Parsers.parse read from XML, unlike
	 * CODE, which is the JSON key form.
	 */
	static final String XCODE = "code";
	static final String AT_NAME = "@name";
	static final String MAX_AGE = "@maxAge";
	static final String ERROR_MESSAGE = "ErrorMessage";

	// Ad
	static final String Ad = "Ad";
}
