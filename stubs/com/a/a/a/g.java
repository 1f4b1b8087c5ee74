// Stand-in for the obfuscated ad-signals SDK class com.a.a.a.g: adds an "ms" signal parameter
// (URL-safe Base64 of the SDK name, the app package and the time) to a Uri, so Uri.parse("")
// becomes "?ms=...".
package com.a.a.a;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class g {

    private final f client;

    public g(f client) {
        this.client = client;
    }

    public Uri a(Uri uri, Context context) throws h {
        if (uri == null || context == null) {
            throw new h("No uri or context to add signals for");
        }
        String signals = client.sdkNameVersion + "|" + context.getPackageName() + "|" + System.currentTimeMillis();
        String encoded = Base64.encodeToString(signals.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return uri.buildUpon().appendQueryParameter("ms", encoded).build();
    }
}
