// Stand-in for ExoPlayer 1.x's HlsSampleSource: the sample source over an HlsChunkSource; it
// learns the duration once, for all renderers that share it.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.ChunkSampleSource;

import java.io.IOException;

public final class HlsSampleSource implements SampleSource {

    public interface EventListener extends ChunkSampleSource.EventListener {
    }

    private final HlsChunkSource chunkSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int sourceId;
    private Long durationUs;

    /**
     * The loadControl and bufferSizeContribution arguments are dropped, while the library's source
     * registers with the load control to size its buffer.
     */
    public HlsSampleSource(HlsChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
            Handler eventHandler, EventListener eventListener, int eventSourceId) {
        this.chunkSource = chunkSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.sourceId = eventSourceId;
    }

    @Override
    public synchronized long prepare() throws IOException {
        if (durationUs == null) {
            try {
                durationUs = chunkSource.loadDurationUs();
            } catch (final IOException e) {
                if (eventHandler != null && eventListener != null) {
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onLoadError(sourceId, e);
                        }
                    });
                }
                throw e;
            }
        }
        return durationUs;
    }
}
