// Stand-in for ExoPlayer 1.x's DefaultUriDataSource: reads http(s) and file URIs with
// HttpURLConnection / URL streams, sending the given User-Agent.
package com.google.android.exoplayer.upstream;

import android.content.Context;

import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultUriDataSource implements UriDataSource {

    private static final int MAX_REDIRECTS = 20;

    private final TransferListener listener;
    private final String userAgent;
    private final boolean allowCrossProtocolRedirects;

    public DefaultUriDataSource(Context context, String userAgent) {
        this(context, null, userAgent, false);
    }

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent,
            boolean allowCrossProtocolRedirects) {
        this.listener = listener;
        this.userAgent = userAgent;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public byte[] load(String uri) throws IOException {
        // Schemes such as asset:, which ExoPlayer serves itself, throw MalformedURLException here.
        URL url = new URL(uri);
        for (int redirects = 0; ; redirects++) {
            // No connect or read timeouts are set, unlike ExoPlayer's eight-second defaults, so a
            // stalled server can block this call indefinitely.
            URLConnection connection = url.openConnection();
            if (!(connection instanceof HttpURLConnection)) {
                return read(connection.getInputStream());
            }
            HttpURLConnection http = (HttpURLConnection) connection;
            http.setRequestProperty("User-Agent", userAgent);
            http.setInstanceFollowRedirects(true);
            int code = http.getResponseCode();
            String location = http.getHeaderField("Location");
            // Past MAX_REDIRECTS a 3xx response ends as InvalidResponseCodeException below, where
            // ExoPlayer throws NoRouteToHostException for too many redirects.
            if (code >= 300 && code < 400 && location != null && allowCrossProtocolRedirects
                    && redirects < MAX_REDIRECTS) {
                // HttpURLConnection follows same-protocol redirects only; this one changes protocol.
                http.disconnect();
                url = new URL(url, location);
                continue;
            }
            if (code < 200 || code > 299) {
                http.disconnect();
                throw new HttpDataSource.InvalidResponseCodeException(code, uri);
            }
            try {
                return read(http.getInputStream());
            } finally {
                http.disconnect();
            }
        }
    }

    private byte[] read(InputStream in) throws IOException {
        if (listener != null) {
            listener.onTransferStart();
        }
        try {
            byte[] data = Util.toByteArray(in);
            if (listener != null) {
                listener.onBytesTransferred(data.length);
            }
            return data;
        } finally {
            in.close();
            if (listener != null) {
                listener.onTransferEnd();
            }
        }
    }
}
