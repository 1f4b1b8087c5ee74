// Stand-in for ExoPlayer 1.x's MetadataTrackRenderer: would hand timed metadata to a renderer; the
// stand-in reads no samples, so none is delivered.
package com.google.android.exoplayer.metadata;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public final class MetadataTrackRenderer<T> extends TrackRenderer {

    public interface MetadataRenderer<T> {
        void onMetadata(T metadata);
    }

    /**
     * Parser, renderer and looper are ignored here; ExoPlayer posts onMetadata to that looper.
     */
    public MetadataTrackRenderer(SampleSource source, MetadataParser<T> metadataParser,
            MetadataRenderer<T> metadataRenderer, Looper metadataRendererLooper) {
        super(source);
    }
}
