// Stand-in for ExoPlayer 1.x's media playlist: the segment list's total duration; live (no
// #EXT-X-ENDLIST) playlists have no known duration.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.ExoPlayer;

final class HlsMediaPlaylist extends HlsPlaylist {

    final long durationUs;

    HlsMediaPlaylist(String baseUri, long segmentsDurationUs, boolean live) {
        super(baseUri);
        this.durationUs = live ? ExoPlayer.UNKNOWN_TIME : segmentsDurationUs;
    }
}
