/*
 * Turns a failure or a server error code into a user-facing message from string resources. A
 * LoginException is resolved through its error code; any other throwable gives its own localized
 * text.
 */
package com.belreren.utils;

import com.belreren.events.LoginException;
import com.evlalio.android.Resource;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

public class ErrorCodeFactory {
	/**
	 * A null throwable fails the instanceof test and then throws NullPointerException on
	 * getLocalizedMessage.
	 */
	public static String getErrorMessage(Throwable ex){
		String result;
		if(ex instanceof LoginException){
			LoginException le = (LoginException)ex;
			result = getErrorMessage(le.getErrorCode());
		}
		else
			result = ex.getLocalizedMessage();
		return result;
	}
	
	public static String getErrorMessage(String errorCode){
		return errorMessage(errorCode, Resource.getString(R.string.err_server_fault));
	}
	
	/**
	 * An empty code or one not listed below returns errDefault, which getErrorMessage sets to the
	 * server-fault text.
	 */
	private static String errorMessage(String errorCode, String errDefault){
		String result = errDefault;
		if (Utils.isEmpty(errorCode))
			result = Resource.getString(R.string.err_server_fault);
		else if ("login_error.email_password".equals(errorCode))
			result = Resource.getString(R.string.err_credentials);
		else if ("inuse.email".equals(errorCode))
			result = Resource.getString(R.string.err_duplicate_user);
		else if ("required.userName".equals(errorCode))
			result = Resource.getString(R.string.err_duplicate_user);
		else if ("inuse.userName".equals(errorCode))
			result = Resource.getString(R.string.err_duplicate_user);
		
		return result;
	}
}
