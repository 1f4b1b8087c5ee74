/*
 * Fetches one gallery by slug from the "/gallery" endpoint and parses the response into
 * GalleryResponse.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.GalleryResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class GalleryRequest extends CnetRequest<GalleryResponse> {

	private String slug;

	public GalleryRequest(String slug) {
		this.slug = slug;
		setParser(this, GalleryResponse.class);
	}

	@Override
	protected String getEndPoint() {
		return super.getEndPoint() + "/gallery";
	}

	@Override
	protected String prepareUrlString() {
		// The slug is joined into the path before parsing, giving "/gallery/abc" for "abc" with no
		// trailing slash, unlike articles.
		Uri.Builder builder = Uri.parse(getEndPoint() + "/" + slug).buildUpon();
		appendGlobalParams(builder);
		return builder.toString();
	}

	@Override
	protected GalleryResponse processData(String data) throws ParseException, RemoteException {
		return super.processData(data);
	}

}
