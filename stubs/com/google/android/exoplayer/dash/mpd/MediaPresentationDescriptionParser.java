// Stand-in for ExoPlayer 1.x's MediaPresentationDescriptionParser: reads the root MPD element's
// type and mediaPresentationDuration (an xs:duration such as "PT1M30.5S"); periods and
// representations are not read.
package com.google.android.exoplayer.dash.mpd;

import android.util.Xml;

import com.google.android.exoplayer.upstream.UriLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaPresentationDescriptionParser implements UriLoadable.Parser<MediaPresentationDescription> {

    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?");

    /**
     * Takes the whole response as a byte array, while the library's parsers read an InputStream.
     */
    @Override
    public MediaPresentationDescription parse(String connectionUrl, byte[] data) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data), null);
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG || !"MPD".equals(parser.getName())) {
                throw new IOException("Not a DASH manifest: " + connectionUrl);
            }
            // Only the root element's attributes are read, so the result has no periods, while the
            // library's parser also builds the periods and their representations.
            boolean dynamic = "dynamic".equals(parser.getAttributeValue(null, "type"));
            String duration = parser.getAttributeValue(null, "mediaPresentationDuration");
            return new MediaPresentationDescription(duration == null ? -1 : parseDurationMs(duration), dynamic);
        } catch (XmlPullParserException e) {
            throw new IOException("Bad DASH manifest " + connectionUrl + ": " + e.getMessage(), e);
        }
    }

    private static long parseDurationMs(String value) throws IOException {
        Matcher m = DURATION.matcher(value.trim());
        if (!m.matches()) {
            throw new IOException("Bad mediaPresentationDuration: " + value);
        }
        // A year counts 365 days and a month 30, as durations of media are not tied to a calendar.
        double seconds = number(m.group(1)) * 31536000 + number(m.group(2)) * 2592000 + number(m.group(3)) * 86400
                + number(m.group(4)) * 3600 + number(m.group(5)) * 60 + number(m.group(6));
        return (long) (seconds * 1000);
    }

    private static double number(String group) {
        return group == null ? 0 : Double.parseDouble(group);
    }
}
