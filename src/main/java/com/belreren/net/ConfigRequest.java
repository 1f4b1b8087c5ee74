/*
 * Fetches configuration for one bundle id and parses the response into ConfigResponse.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.ConfigResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class ConfigRequest extends CnetRequest<ConfigResponse> {

	private final String bundleId;

	public ConfigRequest(String bundleId) {
		setParser(this, ConfigResponse.class);
		this.bundleId = bundleId;
	}

	@Override
	protected String getEndPoint() {
		// bundle_id is built into the endpoint string, so this code does not encode it. After
		// Uri.parse it becomes the existing query, and appendGlobalParams adds its parameters
		// after it, as in "/config?bundle_id=b&...".
		return super.getEndPoint() + "/config" + "?bundle_id=" + bundleId;
	}

	@Override
	protected String prepareUrlString() {
		Uri.Builder builder = Uri.parse(getEndPoint()).buildUpon();
		appendGlobalParams(builder);
		return builder.toString();
	}

	@Override
	protected ConfigResponse processData(String data) throws ParseException, RemoteException {
		return super.processData(data);
	}

}
