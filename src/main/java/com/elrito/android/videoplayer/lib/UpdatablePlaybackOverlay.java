/*
 * Contract for receiving playback progress as current time against total duration.
 */
package com.elrito.android.videoplayer.lib;

public interface UpdatablePlaybackOverlay {
    void updateProgress(int currentTime, int duration);
}
