// Stand-in for ExoPlayer 1.x's ChunkSampleSource: the sample source over a ChunkSource; it learns
// the duration from the chunk source once. No chunks are loaded.
package com.google.android.exoplayer.chunk;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;

import java.io.IOException;

public final class ChunkSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }

    private final ChunkSource chunkSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int sourceId;
    private Long durationUs;

    /**
     * The loadControl and bufferSizeContribution arguments are dropped, while the library's source
     * registers with the load control to size its share of the buffer.
     */
    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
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
                durationUs = chunkSource.getDurationUs();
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
