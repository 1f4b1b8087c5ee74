// Stand-in for ExoPlayer 1.x's AudioCapabilities: what encoded audio the device can pass through.
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {

    private static final AudioCapabilities PCM_ONLY = new AudioCapabilities();

    private AudioCapabilities() {
    }

    /** The stand-in plays no audio, so it reports plain PCM only. */
    public static AudioCapabilities getCapabilities(Context context) {
        return PCM_ONLY;
    }
}
