// Stand-in for ExoPlayer 1.x's DataSource: reads a resource.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * One whole-resource call here, unlike ExoPlayer's open, read and close.
 */
public interface DataSource {

    /** Reads the whole resource named by the uri. */
    byte[] load(String uri) throws IOException;
}
