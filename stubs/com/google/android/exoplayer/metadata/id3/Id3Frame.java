// Stand-in for ExoPlayer 1.x's Id3Frame: one ID3 frame and its four-character id.
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {

    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
