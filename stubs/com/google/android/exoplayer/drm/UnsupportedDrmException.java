// Stand-in for ExoPlayer 1.x's UnsupportedDrmException: the requested DRM can't be used.
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public UnsupportedDrmException(int reason) {
        super("Unsupported DRM, reason " + reason);
    }
}
