/*
 * Fetches the curated header feed from the "/curated" endpoint, adds only the global parameters,
 * and parses the result into HeaderFeedResponse.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.HeaderFeedResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class HeaderFeedRequest extends CnetRequest<HeaderFeedResponse> {

	public HeaderFeedRequest() {
		setParser(this, HeaderFeedResponse.class);
	}

	@Override
	protected String getEndPoint() {
		return super.getEndPoint() + "/curated";
	}

	@Override
	protected String prepareUrlString() {
		Uri.Builder builder = Uri.parse(getEndPoint()).buildUpon();
		appendGlobalParams(builder);
		return builder.toString();
	}

	@Override
	protected HeaderFeedResponse processData(String data) throws ParseException, RemoteException {
		return super.processData(data);
	}

}
