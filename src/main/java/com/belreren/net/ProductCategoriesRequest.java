/*
 * Fetches the product category list from the "/productCategory" endpoint with the global
 * parameters and parses it into ProductCategoriesResponse.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.ProductCategoriesResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class ProductCategoriesRequest extends CnetRequest<ProductCategoriesResponse> {

	public ProductCategoriesRequest() {
		setParser(this, ProductCategoriesResponse.class);
	}

	@Override
	protected String getEndPoint() {
		return super.getEndPoint() + "/productCategory";
	}

	@Override
	protected String prepareUrlString() {
		// No request-specific parameters are added, so the URL is the endpoint plus the helper's
		// global query.
		Uri.Builder builder = Uri.parse(getEndPoint()).buildUpon();
		appendGlobalParams(builder);
		return builder.toString();
	}

	@Override
	protected ProductCategoriesResponse processData(String data) throws ParseException, RemoteException {
		return super.processData(data);
	}

}
