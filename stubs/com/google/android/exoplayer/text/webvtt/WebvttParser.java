// Stand-in for ExoPlayer 1.x's WebvttParser: reads a WebVTT file's cues ("start --> end" lines
// followed by text up to a blank line); markup tags are dropped.
package com.google.android.exoplayer.text.webvtt;

import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class WebvttParser {

    public WebvttSubtitle parse(byte[] data, int offset, int length) throws IOException {
        String[] lines = new String(data, offset, length, StandardCharsets.UTF_8).split("\r?\n");
        if (lines.length == 0 || !lines[0].replace("\uFEFF", "").startsWith("WEBVTT")) {
            throw new IOException("Not a WebVTT file");
        }
        WebvttSubtitle subtitle = new WebvttSubtitle();
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].contains("-->")) {
                continue;
            }
            String[] times = lines[i].split("-->");
            long startUs = parseTimeUs(times[0].trim());
            // Cue settings after the end time are skipped; ExoPlayer turns them into the cue's
            // line, position and alignment, which this Cue has no fields for.
            long endUs = parseTimeUs(times[1].trim().split("\\s+")[0]);
            StringBuilder text = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                i++;
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(lines[i].replaceAll("<[^>]*>", ""));
            }
            subtitle.addCue(startUs, endUs, new Cue(text.toString()));
        }
        return subtitle;
    }

    /** "hh:mm:ss.ttt" or "mm:ss.ttt". */
    private static long parseTimeUs(String time) throws IOException {
        try {
            String[] parts = time.split(":");
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return (long) (seconds * 1000000);
        } catch (NumberFormatException e) {
            throw new IOException("Bad WebVTT time: " + time);
        }
    }
}
