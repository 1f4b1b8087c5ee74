/*
 * Fetches the tracking map. It uses the 2.4 stream base but switches to the 3.0 helper in the
 * constructor, and sends only a version parameter, without the global parameters.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.net.version.ApiVersion;
import com.belreren.tracking.Omnimap;
import com.evlalio.util.ParserFactory;

public class OmnitureMapRequest extends CnetRequestV24< Omnimap > implements ParserFactory {
	
	public OmnitureMapRequest() {
		super();
		setParser(this, Omnimap.class);
		// Called after the field initializers, so it replaces the 2.4 helper before any URL is
		// built.
		setApiVersion(ApiVersion.V_3_0);
	}

	@Override
	protected String getEndpoint() {
		return super.getEndpoint() + "/trackingmap";
	}

	@Override
	protected String prepareUrlString() {
		Uri.Builder builder = Uri.parse(getEndpoint()).buildUpon();
		builder.appendQueryParameter("version", "3_1");
		return builder.toString();
	}
}
