// Stand-in for ExoPlayer 1.x's Eia608TrackRenderer: would decode CEA-608 captions from the source;
// the stand-in reads no samples, so no cues are delivered.
package com.google.android.exoplayer.text.eia608;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;

public final class Eia608TrackRenderer extends TrackRenderer {

    public Eia608TrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        super(source);
    }
}
