// Stand-in for ExoPlayer 1.x's Subtitle: cues that change at event times.
package com.google.android.exoplayer.text;

import java.util.List;

public interface Subtitle {

    /**
     * ExoPlayer's Subtitle also declares getEventTime and getNextEventTimeIndex, which this stub
     * lacks.
     */
    int getEventTimeCount();

    /** The cues shown at timeUs (microseconds). */
    List<Cue> getCues(long timeUs);
}
