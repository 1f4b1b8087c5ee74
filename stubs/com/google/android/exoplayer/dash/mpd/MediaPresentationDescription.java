// Stand-in for ExoPlayer 1.x's MediaPresentationDescription: the parts of a DASH manifest (MPD)
// the stand-in player uses.
package com.google.android.exoplayer.dash.mpd;

public final class MediaPresentationDescription {

    /** The presentation's duration in milliseconds, or -1 when unknown (live). */
    public final long duration;
    /** True for a live ("dynamic") presentation. */
    public final boolean dynamic;

    public MediaPresentationDescription(long duration, boolean dynamic) {
        this.duration = duration;
        this.dynamic = dynamic;
    }
}
