/*
 * Fetches one article by its slug from the API version that CnetRequest sets by default. The URL
 * adds "/article" to the base endpoint, then the slug and a trailing slash, then the global
 * parameters, and the response is parsed into ArticleResponse.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.ArticleResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class ArticleRequest extends CnetRequest<ArticleResponse> {

	private final String slug;

	public ArticleRequest(String slug) {
		setParser(this, ArticleResponse.class);
		this.slug = slug;
	}

	@Override
	protected String getEndPoint() {
		return super.getEndPoint() + "/article";
	}

	@Override
	protected String prepareUrlString() {
		// With the slug "foo", the path ends in "/article/foo/" before the global query parameters
		// are appended.
		Uri.Builder builder = Uri.parse(getEndPoint() + "/" + slug + "/").buildUpon();
		appendGlobalParams(builder);
		return builder.toString();
	}

	@Override
	protected ArticleResponse processData(String data) throws ParseException, RemoteException {
		return super.processData(data);
	}

}
