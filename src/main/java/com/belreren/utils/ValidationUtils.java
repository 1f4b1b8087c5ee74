/*
 * Regular-expression checks for registration input. Every method passes the whole string to
 * String.matches, so each pattern must fit the entire input, and a null argument throws.
 */
package com.belreren.utils;

public class ValidationUtils {

	private static final String domain = "^[^@]+@([a-zA-Z0-9\\-]+\\.)+([a-zA-Z]{2,})$";
	private static final String email = "^[a-zA-Z0-9\\-_+\\.]*$";
	private static final String character = "^[a-zA-Z0-9\\-_]*$"; 
	/**
	 * matches() anchors the whole string, so "abc" passes, "ab" fails, and any space fails.
	 */
	private static final String userLength = "([^ ]){3,25}$";
	private static final String passLength = "([^ ]){6,20}$";
	
	public static boolean isValidDomain(final String domainEmail) {		
		return domainEmail.matches(domain);
	}
	
	public static boolean isValidEmail(final String userEmail) {
		// Only the part before the first '@' is checked, so "a.b@x" passes and "a b@x" fails; "@x"
		// passes because the pattern allows an empty name.
		int index = userEmail.indexOf("@");
		if (index < 0) {
			return false;
		}
		String emailExtract=userEmail.substring(0,(index));
		return emailExtract.matches(email);
	}
	

	public static boolean isValidUser(final String userName) {
		return userName.matches(character);
	}

	public static boolean isValidUserLength(final String userName) {
		return userName.matches(userLength);
	}
	
	public static boolean isValidPass(final String userPass) {
		// Passwords are held to the same character set as user names.
		return userPass.matches(character);
	}
	
	public static boolean isValidPassLength(final String userPass) {
		return userPass.matches(passLength);
	}
}
