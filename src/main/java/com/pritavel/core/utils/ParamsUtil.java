/*
 * Turns a URI's query string into a map from name to value; a null or empty string gives an empty
 * map.
 */
package com.pritavel.core.utils;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ParamsUtil {
	
	public static Map<String, String> getQueryParams( String uri ){
		Map<String, String> queries = new HashMap<String, String>();
		if( uri == null || uri.length() == 0 ) {
			return queries;
		}
		
		// URI.create throws on a malformed URI; for a repeated name the last value wins, so
		// "?a=1&a=2" maps a to "2".
		List<NameValuePair> params = URLEncodedUtils.parse(URI.create(uri), "UTF-8");
		
		for( NameValuePair param : params ){
			queries.put( param.getName(), param.getValue() );
		}
		
		return queries;
	}
}
