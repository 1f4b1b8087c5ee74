// Stand-in for ExoPlayer 1.x's HlsPlaylistParser: reads a master playlist (#EXT-X-STREAM-INF
// variants, #EXT-X-MEDIA audio and subtitle renditions) or a media playlist (#EXTINF durations).
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    @Override
    public HlsPlaylist parse(String connectionUrl, byte[] data) throws IOException {
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\r?\n");
        if (lines.length == 0 || !lines[0].trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + connectionUrl);
        }
        List<Variant> variants = new ArrayList<>();
        List<Variant> audios = new ArrayList<>();
        List<Variant> subtitles = new ArrayList<>();
        String pendingStreamInf = null;
        boolean media = false;
        boolean ended = false;
        long durationUs = 0;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                pendingStreamInf = line;
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String type = attribute(line, "TYPE");
                Format format = new Format(0, -1, -1, attribute(line, "LANGUAGE"));
                Variant rendition = new Variant(attribute(line, "URI"), format);
                // An AUDIO rendition is added even without a URI, and CLOSED-CAPTIONS is dropped;
                // the library records those as the muxed audio and caption languages, which this
                // parser always leaves null.
                if ("SUBTITLES".equals(type)) {
                    subtitles.add(rendition);
                } else if ("AUDIO".equals(type)) {
                    audios.add(rendition);
                }
            } else if (line.startsWith("#EXTINF:")) {
                media = true;
                String seconds = line.substring("#EXTINF:".length()).split(",")[0].trim();
                durationUs += (long) (Double.parseDouble(seconds) * 1000000);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (!line.isEmpty() && !line.startsWith("#") && pendingStreamInf != null) {
                variants.add(new Variant(line, streamFormat(pendingStreamInf)));
                pendingStreamInf = null;
            }
        }
        // Only #EXTINF marks a media playlist here, so a media playlist with no segments yet is
        // read as a master with no variants; the library also goes by tags such as
        // #EXT-X-TARGETDURATION.
        if (media) {
            return new HlsMediaPlaylist(connectionUrl, durationUs, !ended);
        }
        return new HlsMasterPlaylist(connectionUrl, variants, audios, subtitles, null, null);
    }

    private static Format streamFormat(String streamInf) {
        String bandwidth = attribute(streamInf, "BANDWIDTH");
        String resolution = attribute(streamInf, "RESOLUTION");
        int width = -1;
        int height = -1;
        if (resolution != null && resolution.contains("x")) {
            width = Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
            height = Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
        }
        return new Format(bandwidth == null ? 0 : Integer.parseInt(bandwidth), width, height, null);
    }

    private static String attribute(String line, String name) {
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            if (matcher.group(1).equals(name)) {
                String value = matcher.group(2);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }
}
