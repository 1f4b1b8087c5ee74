/*
 * Looks up a product by UPC at "/techproduct/<upc>/". The path shape and response type match
 * ReviewStoryRequest, but the parsed response comes back without an asset id being set.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.remote.ReviewStoryResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class UpcItemsRequest extends CnetRequest<ReviewStoryResponse> {
    private String upcCode;

    public UpcItemsRequest(String upcCode) {
        this.upcCode = upcCode;
        setParser(this, ReviewStoryResponse.class);
    }

    @Override
    protected String getEndPoint() {
        return super.getEndPoint() + "/techproduct";
    }

    @Override
    protected String prepareUrlString() {
        Uri.Builder builder = Uri.parse(getEndPoint() + "/" + upcCode + "/").buildUpon();
        appendGlobalParams(builder);
        return builder.toString();
    }

    @Override
    protected ReviewStoryResponse processData(String str) throws ParseException, RemoteException {
        return super.processData(str);
    }
}
