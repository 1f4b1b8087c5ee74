// Stand-in for ExoPlayer 1.x's HttpDataSource: only its bad-response failure is used.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public final class HttpDataSource {

    /**
     * Extends IOException directly here; in ExoPlayer it extends HttpDataSourceException.
     */
    public static final class InvalidResponseCodeException extends IOException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, String url) {
            super("Response code " + responseCode + " for " + url);
            this.responseCode = responseCode;
        }
    }

    private HttpDataSource() {
    }
}
