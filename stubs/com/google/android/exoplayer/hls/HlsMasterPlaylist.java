// Stand-in for ExoPlayer 1.x's HlsMasterPlaylist: the variants, audio and subtitle renditions.
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    public final List<Variant> variants;
    public final List<Variant> audios;
    public final List<Variant> subtitles;
    public final String muxedAudioLanguage;
    public final String muxedCaptionLanguage;

    public HlsMasterPlaylist(String baseUri, List<Variant> variants, List<Variant> audios,
            List<Variant> subtitles, String muxedAudioLanguage, String muxedCaptionLanguage) {
        super(baseUri);
        this.variants = variants;
        this.audios = audios;
        this.subtitles = subtitles;
        this.muxedAudioLanguage = muxedAudioLanguage;
        this.muxedCaptionLanguage = muxedCaptionLanguage;
    }
}
