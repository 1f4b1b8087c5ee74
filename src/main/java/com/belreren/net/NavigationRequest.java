/*
 * Fetches the category navigation from the "/category" endpoint with the global parameters and
 * parses it into NavigationResponse.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.NavigationResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class NavigationRequest extends CnetRequest<NavigationResponse> {

	public NavigationRequest() {
		setParser(this, NavigationResponse.class);
	}

	@Override
	protected String getEndPoint() {
		return super.getEndPoint() + "/category";
	}

	@Override
	protected String prepareUrlString() {
		Uri.Builder builder = Uri.parse(getEndPoint()).buildUpon();
		appendGlobalParams(builder);
		return builder.toString();
	}

	@Override
	protected NavigationResponse processData(String data) throws ParseException, RemoteException {
		return super.processData(data);
	}

}
