/*
 * Fetches the product facets for one topic and parses them into ProductFacetsResponse.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.ProductFacetsResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class FiltersRequest extends CnetRequest<ProductFacetsResponse> {

	private String topicId;

	public FiltersRequest(String topicId) {
		this.topicId = topicId;
		setParser(this, ProductFacetsResponse.class);
	}

	@Override
	protected String getEndPoint() {
		return super.getEndPoint() + "/productFacets";
	}

	@Override
	protected String prepareUrlString() {
		Uri.Builder builder = Uri.parse(getEndPoint()).buildUpon();
		// The limits 4 and 20 are sent as the facetLimit and valueLimit parameters, followed by
		// the topic and then the global parameters.
		builder.appendQueryParameter("facetLimit", "4");
		builder.appendQueryParameter("valueLimit", "20");
		// topicId is added as a query parameter, so the builder encodes it.
		builder.appendQueryParameter("topic", topicId);
		appendGlobalParams(builder);
		return builder.toString();
	}

	@Override
	protected ProductFacetsResponse processData(String data) throws ParseException, RemoteException {
		return super.processData(data);
	}

}
