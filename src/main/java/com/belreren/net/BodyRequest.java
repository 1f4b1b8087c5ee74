/*
 * Fetches the raw text at a path relative to the API endpoint and returns it unchanged, because
 * processData passes the string straight through. The URL gets fixed style and device parameters
 * plus the asset variant of the global parameters.
 */
package com.belreren.net;

import android.net.Uri;

import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class BodyRequest extends CnetRequest<String> {

	private final String url;

	public BodyRequest(String url) {
		this.url = url;
	}

	@Override
	protected String getEndPoint() {
		// The path is appended with no separator, so "/x" gives endpoint + "/x".
		return super.getEndPoint() + url;
	}

	@Override
	protected String prepareUrlString() {
		Uri.Builder builder = Uri.parse(getEndPoint()).buildUpon();
		builder.appendQueryParameter("style", "androidnormal");
		builder.appendQueryParameter("setDevice", "mobile");
		appendGlobalParamsForAsset(builder);
		return builder.toString();
	}

	@Override
	protected String processData(String data) throws ParseException, RemoteException {
		return data;
	}

}
