// Stand-in for ExoPlayer 1.x's DrmSessionManager: supplies keys for encrypted media.
package com.google.android.exoplayer.drm;

public interface DrmSessionManager<T> {
}
