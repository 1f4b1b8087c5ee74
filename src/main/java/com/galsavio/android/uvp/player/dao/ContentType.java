package com.galsavio.android.uvp.player.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentType class that defines the content type of a URL
 *
 */
public class ContentType {
	/**
	 * The code never stores TYPE_UNKNOWN. It is only what getType returns when no token matches.
	 */
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_DASH = 0;
	public static final int TYPE_HLS = 1;
	public static final int TYPE_OTHER = 2;
	private final List<String> hlsMap;
	private final List<String> dashMap;
	private final List<String> otherMap;
	
	/**
	 * Constructor
	 */
	public ContentType() {
		hlsMap = new ArrayList<String>();
		dashMap = new ArrayList<String>();
		otherMap = new ArrayList<String>();
	} // End of ContentType()
	
	/**
	 * Add the token to the type list
	 * @param type The type to set the tokens with
	 * @param tokens The varargs array of tokens to add to a list of type
	 */
	public void addToken(int type, String... tokens) {
		switch (type) {
		case TYPE_DASH:
			for (String token: tokens) {
				// Tokens are stored in lowercase and without duplicates. getType also lowercases
				// the URL, so matching ignores case. A null token throws NullPointerException.
				token = token.toLowerCase();
				if (!dashMap.contains(token)) {
					dashMap.add(token);
				}
			}
			break;
		case TYPE_HLS: 
			for (String token: tokens) {
				token = token.toLowerCase();
				if (!hlsMap.contains(token)) {
					hlsMap.add(token);
				}
			}
			break;
		case TYPE_OTHER: 
			for (String token: tokens) {
				token = token.toLowerCase();
				if (!otherMap.contains(token)) {
					otherMap.add(token);
				}
			}
			break;
		}		
	} // End of addToken()

	/**
	 * Remove the token from the type list
	 * @param type The type to remove the tokens from
	 * @param tokens The varargs array of tokens to remove from a list of type, pass null to remove all tokens
	 */
	public void removeToken(int type, String... tokens) {
		// Only an explicit null array clears the list. A call with no tokens passes an empty array
		// and removes nothing.
		if (tokens == null) {
			switch (type) {
			case TYPE_DASH:
				dashMap.clear();
				break;
			case TYPE_HLS: 
				hlsMap.clear();
				break;
			case TYPE_OTHER: 
				otherMap.clear();
				break;
			}		
		} else {
			switch (type) {
			case TYPE_DASH:
				for (String token: tokens) {
					token = token.toLowerCase();
					if (dashMap.contains(token)) {
						dashMap.remove(token);
					}
				}
				break;
			case TYPE_HLS: 
				for (String token: tokens) {
					token = token.toLowerCase();
					if (hlsMap.contains(token)) {
						hlsMap.remove(token);
					}
				}
				break;
			case TYPE_OTHER: 
				for (String token: tokens) {
					token = token.toLowerCase();
					if (otherMap.contains(token)) {
						otherMap.remove(token);
					}
				}
				break;
			}	
		}
	} // End of removeToken()
	
	/**
	 * Get the list of tokens for a type
	 * @param type The type to return a list of tokens for
	 * @return The list of tokens for the type
	 */
	public List<String> getTokens(int type) {
		// An unrecognised type returns null. Otherwise the live list is returned, and changes to
		// it affect matching.
		List<String> retList = null;
		
		switch (type) {
		case TYPE_DASH:
			retList = dashMap;
			break;
		case TYPE_HLS: 
			retList = hlsMap;
			break;
		case TYPE_OTHER: 
			retList = otherMap;
			break;
		}	
		
		return retList;
	} // End of getTokens()
	
	/**
	 * Get the type for the urlStr
	 * @param urlStr The URL string to determine the type of
	 * @return The integer value defined at the top of this file for each of the types
	 */
	public int getType(String urlStr) {
		// The order of precedence is HLS, then DASH, then OTHER. A URL that matches tokens of
		// several types is reported as the first type that matches. A null URL throws
		// NullPointerException.
		int retVal = TYPE_UNKNOWN;
		String lcUrlStr = urlStr.toLowerCase();
		
		// See if there is a HLS content type
		for (String token: hlsMap) {
			if (lcUrlStr.contains(token)) {
				retVal = TYPE_HLS;
				break;
			}
		}
		
		// See if there is a DASH content type
		if (retVal == TYPE_UNKNOWN) {
			for (String token: dashMap) {
				if (lcUrlStr.contains(token)) {
					retVal = TYPE_DASH;
					break;
				}
			}
		}
		
		// See if there is a type that is not HLS or DASH
		if (retVal == TYPE_UNKNOWN) {
			for (String token: otherMap) {
				if (lcUrlStr.contains(token)) {
					retVal = TYPE_OTHER;
					break;
				}
			}
		}
		
		return retVal;
	} // End of getType()
} // End of ContentType
