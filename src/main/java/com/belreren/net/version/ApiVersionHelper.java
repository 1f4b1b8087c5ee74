/*
 * Contract for one feed API version: its base endpoint and version string, plus the query
 * parameters and HTTP headers that requests under that version carry.
 */
package com.belreren.net.version;

import android.net.Uri;

import com.belreren.net.DataType;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ApiVersionHelper {

    String getEndPoint();
    String getVersion();

    Uri.Builder appendGlobalParams(Uri.Builder builder, DataType accept);
    Uri.Builder appendGlobalParamsForAsset(Uri.Builder builder);
    void appendHeaderFields(HttpURLConnection conn) throws IOException;
}
