/*
 * Request settings for version 2.4. The endpoint comes from a system property with a built-in
 * fallback URL. Global parameters are appended unconditionally, so calling appendGlobalParams
 * twice on one builder duplicates them.
 */
package com.belreren.net.version;

import android.net.Uri;

import com.belreren.EditionManager;
import com.belreren.net.DataType;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ApiVersionHelper24 implements ApiVersionHelper {

    @Override
    public String getEndPoint() {
        return System.getProperty("feed.endpoint.v24", "http://feeds-us.belreren.com/feed");
    }

    @Override
    public String getVersion() {
        return "2_4";
    }

    @Override
    public Uri.Builder appendGlobalParams(Uri.Builder builder, DataType accept) {
        String ed = EditionManager.getInstance().getEdition();
        builder.appendQueryParameter("edition", ed);
        builder.appendQueryParameter("locale", ed);
        builder.appendQueryParameter("version", this.getVersion());
        // viewType carries the requested DataType's param value; of the two helpers, only this one
        // sends it.
        builder.appendQueryParameter("viewType", accept.param);
        return builder;
    }

    @Override
    public void appendHeaderFields(HttpURLConnection conn) throws IOException {
        // Sets a single fixed Fly-Auth header and no other headers for this version.
        conn.setRequestProperty("Fly-Auth", "akamai");
    }

    @Override
    public Uri.Builder appendGlobalParamsForAsset(Uri.Builder builder) {
        return null;
    }
}
