// Stand-in for ExoPlayer 1.x's UriLoadable: only its parser type is used.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public final class UriLoadable {

    /**
     * Gets loaded bytes here; ExoPlayer's Parser reads an InputStream.
     */
    public interface Parser<T> {
        /** Parses the data loaded from connectionUrl. */
        T parse(String connectionUrl, byte[] data) throws IOException;
    }

    private UriLoadable() {
    }
}
