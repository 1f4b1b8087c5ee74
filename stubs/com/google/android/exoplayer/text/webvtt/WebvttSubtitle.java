// Stand-in for ExoPlayer 1.x's WebvttSubtitle: the cues of one WebVTT file.
package com.google.android.exoplayer.text.webvtt;

import com.google.android.exoplayer.text.TimedSubtitle;

public final class WebvttSubtitle extends TimedSubtitle {
}
