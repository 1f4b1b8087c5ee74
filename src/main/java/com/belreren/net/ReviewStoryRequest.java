/*
 * Fetches one product review from "/techproduct/<slug>/". After parsing, it stamps the slug onto
 * the response as its asset id, so the result can be matched to the slug that was requested.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.ReviewStoryResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class ReviewStoryRequest extends CnetRequest<ReviewStoryResponse> {

    private String slug;

    public ReviewStoryRequest(String slug) {
        setParser(this, ReviewStoryResponse.class);
        this.slug = slug;
    }

    @Override
    protected String getEndPoint() {
        return super.getEndPoint() + "/techproduct";
    }

    protected String prepareUrlString() {

        Uri.Builder builder = Uri.parse(getEndPoint() + "/" + slug + "/").buildUpon();

        appendGlobalParams(builder);
        return builder.toString();
    }

    protected ReviewStoryResponse processData(String str) throws ParseException, RemoteException {
        ReviewStoryResponse response = super.processData(str);
        // The slug comes from this request because the parsed body is not relied on to carry it.
        response.setAssetId(this.slug);
        return response;
    }
}
