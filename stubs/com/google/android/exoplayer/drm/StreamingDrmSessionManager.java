// Stand-in for ExoPlayer 1.x's StreamingDrmSessionManager. The stand-in player has no content
// decryption module, so both factories refuse with REASON_UNSUPPORTED_SCHEME and the caller's
// unsupported-DRM path runs.
package com.google.android.exoplayer.drm;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class StreamingDrmSessionManager<T> implements DrmSessionManager<T> {

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    private StreamingDrmSessionManager() {
    }

    public static StreamingDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(Looper playbackLooper,
            MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
            EventListener eventListener) throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }

    public static StreamingDrmSessionManager<FrameworkMediaCrypto> newPlayReadyInstance(Looper playbackLooper,
            MediaDrmCallback callback, String customData, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
}
