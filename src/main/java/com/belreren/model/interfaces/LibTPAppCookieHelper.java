/*
 * Declares operations to set cookies and to remove them with a flag.
 */
package com.belreren.model.interfaces;

public interface LibTPAppCookieHelper {
	void setCookies();
	void removeCookies(boolean isThreadBlocking);
}
