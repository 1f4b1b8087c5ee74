package com.belreren;

public final class Constants {

	public static final String COUNTRY_US = "Country_US";
	public static final String COUNTRY_ES = "Country_ES";

	public static final String LANGUAGE_US = "Language_US";
	public static final String LANGUAGE_ES = "Language_ES";
	
	public static final String TAG = "CNET";
	/**
	 * Compile-time constants: branches guarded by these are fixed at build time.
	 */
	public static final boolean DEBUG = false;
	public static final boolean PROD = true;

	public static final String FACEBOOK_API_KEY = "zzzz";
	/**
	 * Indicates the number of renders left before the end of list is reached
	 */
	public static final int NUM_RENDERERS_BEFORE_END = 4;
}
