// Stand-in for ExoPlayer 1.x's Cue: one piece of subtitle text.
package com.google.android.exoplayer.text;

public final class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
