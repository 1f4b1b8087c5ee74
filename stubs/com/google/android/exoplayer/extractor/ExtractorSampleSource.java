// Stand-in for ExoPlayer 1.x's ExtractorSampleSource: the sample source over a progressive file
// (MP4 and the like). It reads the file once through the data source and learns the duration from
// an MP4's movie header ('moov'/'mvhd' box); for other containers the duration stays unknown.
// No samples are extracted.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

public final class ExtractorSampleSource implements SampleSource {

    private final Uri uri;
    private final DataSource dataSource;
    private Long durationUs;

    /**
     * allocator and requestedBufferSize are ignored; the real source keeps samples in the
     * allocator's memory.
     */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    public synchronized long prepare() throws IOException {
        if (durationUs == null) {
            // The whole file is read into memory here; the real source reads it piecewise through
            // extractors.
            byte[] data = dataSource.load(uri.toString());
            durationUs = mp4DurationUs(data);
        }
        return durationUs;
    }

    /** The duration in the 'mvhd' box inside the top-level 'moov' box, or UNKNOWN_TIME. */
    static long mp4DurationUs(byte[] data) {
        int[] moov = findBox(data, 0, data.length, "moov");
        if (moov == null) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        int[] mvhd = findBox(data, moov[0], moov[1], "mvhd");
        if (mvhd == null || mvhd[1] - mvhd[0] < 20) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        int p = mvhd[0];
        int version = data[p] & 0xFF;
        long timescale;
        long duration;
        if (version == 1) {
            // version/flags, creation and modification time (8 bytes each), timescale, duration (8)
            if (mvhd[1] - p < 32) {
                return ExoPlayer.UNKNOWN_TIME;
            }
            timescale = readUnsigned(data, p + 20, 4);
            duration = readUnsigned(data, p + 24, 8);
        } else {
            // version/flags, creation and modification time (4 bytes each), timescale, duration (4)
            timescale = readUnsigned(data, p + 12, 4);
            duration = readUnsigned(data, p + 16, 4);
            if (duration == 0xFFFFFFFFL) {
                duration = -1;
            }
        }
        if (timescale <= 0 || duration < 0) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        return duration * 1000000L / timescale;
    }

    /**
     * Walks the boxes between start and end and returns the payload range {from, to} of the first
     * box of the given type, or null (also when a box size does not fit).
     */
    private static int[] findBox(byte[] data, int start, int end, String type) {
        int p = start;
        while (end - p >= 8) {
            long size = readUnsigned(data, p, 4);
            int header = 8;
            if (size == 1) {
                if (end - p < 16) {
                    return null;
                }
                size = readUnsigned(data, p + 8, 8);
                header = 16;
            } else if (size == 0) {
                size = end - p;
            }
            if (size < header || size > end - p) {
                return null;
            }
            String boxType = new String(data, p + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (boxType.equals(type)) {
                return new int[] {p + header, p + (int) size};
            }
            p += (int) size;
        }
        return null;
    }

    private static long readUnsigned(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
