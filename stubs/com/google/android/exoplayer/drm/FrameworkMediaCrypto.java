// Stand-in for ExoPlayer 1.x's FrameworkMediaCrypto: the crypto type of the platform's MediaDrm.
package com.google.android.exoplayer.drm;

public final class FrameworkMediaCrypto {

    private FrameworkMediaCrypto() {
    }
}
