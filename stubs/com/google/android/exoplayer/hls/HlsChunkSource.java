// Stand-in for ExoPlayer 1.x's HlsChunkSource: knows the playlist and, for a master playlist,
// loads the first variant's media playlist to learn the duration. No segments are loaded.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.net.URI;

public final class HlsChunkSource {

    public interface EventListener {
        void onMediaPlaylistLoadCompleted(byte[] playlistBytes);
    }

    private final DataSource dataSource;
    private final HlsPlaylist playlist;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public HlsChunkSource(boolean isMaster, DataSource dataSource, HlsPlaylist playlist,
            DefaultHlsTrackSelector trackSelector, BandwidthMeter bandwidthMeter,
            PtsTimestampAdjusterProvider timestampAdjusterProvider, long minBufferDurationMs,
            long maxBufferDurationMs, Handler eventHandler, EventListener eventListener) {
        this.dataSource = dataSource;
        this.playlist = playlist;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** The media duration in microseconds, or ExoPlayer.UNKNOWN_TIME (live or no variant). */
    long loadDurationUs() throws IOException {
        if (playlist instanceof HlsMediaPlaylist) {
            return ((HlsMediaPlaylist) playlist).durationUs;
        }
        HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
        if (master.variants.isEmpty()) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        // Always the first listed variant, while the library picks variants through the track
        // selector and bandwidth meter, both of which this constructor ignores.
        String url = URI.create(master.baseUri).resolve(master.variants.get(0).url).toString();
        final byte[] bytes = dataSource.load(url);
        // Only the duration of this playlist is used; none of its segments are fetched.
        HlsPlaylist media = new HlsPlaylistParser().parse(url, bytes);
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onMediaPlaylistLoadCompleted(bytes);
                }
            });
        }
        return media instanceof HlsMediaPlaylist ? ((HlsMediaPlaylist) media).durationUs : ExoPlayer.UNKNOWN_TIME;
    }
}
