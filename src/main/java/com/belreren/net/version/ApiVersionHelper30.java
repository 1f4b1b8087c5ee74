/*
 * Request settings for version 3.0. The default endpoint comes from the feed.endpoint system
 * property. Global query parameters are added only when they are missing, and asset URLs get a
 * smaller parameter set. Device headers depend on whether the device is a tablet. The edition from
 * EditionManager fills both the edition and locale parameters.
 */
package com.belreren.net.version;

import android.net.Uri;
import android.util.Log;

import com.belreren.EditionManager;
import com.belreren.Toolkit;
import com.belreren.net.DataType;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ApiVersionHelper30 implements ApiVersionHelper {

    @Override
    public String getEndPoint() {
        return System.getProperty("feed.endpoint", "http://feed.belreren.com/feed");
    }

    @Override
    public String getVersion() {
        return "3_0";
    }

    @Override
    public Uri.Builder appendGlobalParams(Uri.Builder builder, DataType accept) {
        String ed = EditionManager.getInstance().getEdition();
        // The builder is rendered once before any append, so each check below sees only the
        // parameters present on entry. The match is a plain substring test over the whole URI
        // text.
        String builderParams = builder.toString();

        if(!builderParams.contains("edition=")){
            builder.appendQueryParameter("edition", ed);
        }
        if(!builderParams.contains("locale=")){
            builder.appendQueryParameter("locale", ed);
        }
        if(!builderParams.contains("version=")){
            builder.appendQueryParameter("version", this.getVersion());
        }
        if(!builderParams.contains("platform=")){
            builder.appendQueryParameter("platform", "android");
        }
        if(!builderParams.contains("release=")){
            builder.appendQueryParameter("release", "3.1.5");
        }
        return builder;
    }

    @Override
    public Uri.Builder appendGlobalParamsForAsset(Uri.Builder builder) {
        String ed = EditionManager.getInstance().getEdition();
        builder.appendQueryParameter("edition", ed);
        builder.appendQueryParameter("version", this.getVersion());
        builder.appendQueryParameter("platform", "android");
        // Unlike appendGlobalParams, there are no presence checks and no locale parameter, so
        // repeated calls on one builder repeat each parameter.
        builder.appendQueryParameter("release", "3.1.5");
        return builder;
    }

    @Override
    public void appendHeaderFields(HttpURLConnection conn) throws IOException {
        String model;
        Float scale;

        // Tablets report model iPad with scale 2.0, and other devices report iPhone with 1.0.
        // String.valueOf on the Float gives header values such as "2.0".
        if(Toolkit.isTablet()){
            model = "iPad";
            scale = 2.0f;
        }else{
            model = "iPhone";
            scale = 1.0f;
        }

        Log.d("CNET", "Header model, scale: "+model+", "+scale);
        conn.setRequestProperty("scale", String.valueOf(scale));
        conn.setRequestProperty("model", model);
    }
}
