/*
 * Fetches search suggestions for a prefix as XML and parses them into a list of strings with
 * PredictiveWordParser.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.parsers.PredictiveWordParser;

import java.util.List;

@Deprecated
public class PredictiveWordRequest extends CnetRequestV24<List<String>> {

	private String predict;

	public PredictiveWordRequest(String predict) {
		setParser(new PredictiveWordParser());
		this.predict = predict;
		setDataTypes(DataType.XML, DataType.XML);
	}

	@Override
	protected String prepareUrlString() {
		// The suggest.url system property can replace the built-in address; the prefix is sent as
		// q.
		Uri.Builder b = Uri.parse(System.getProperty("suggest.url", "http://suggest-api.portal.example/rest/v1.0/searchSuggest")).buildUpon();
		b.appendQueryParameter("q", predict);
		return b.toString();
	}
}
