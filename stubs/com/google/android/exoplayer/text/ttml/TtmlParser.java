// Stand-in for ExoPlayer 1.x's TtmlParser: reads the timed <p> elements (begin/end or dur, as
// clock times "hh:mm:ss.fff" or offsets "12.5s" / "500ms") of a TTML document into cues.
package com.google.android.exoplayer.text.ttml;

import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.Subtitle;
import com.google.android.exoplayer.text.TimedSubtitle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public final class TtmlParser {

    public Subtitle parse(byte[] data, int offset, int length) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data, offset, length));
        } catch (Exception e) {
            throw new IOException("Not a TTML document", e);
        }
        if (!"tt".equals(document.getDocumentElement().getLocalName())) {
            throw new IOException("Not a TTML document");
        }
        TimedSubtitle subtitle = new TimedSubtitle();
        NodeList paragraphs = document.getElementsByTagNameNS("*", "p");
        for (int i = 0; i < paragraphs.getLength(); i++) {
            Element p = (Element) paragraphs.item(i);
            // Only a <p> with its own begin becomes a cue, at that absolute time; ExoPlayer also
            // resolves times inherited from, or offset by, enclosing elements.
            if (p.getAttribute("begin").isEmpty()) {
                continue;
            }
            long startUs = parseTimeUs(p.getAttribute("begin"));
            long endUs = p.getAttribute("end").isEmpty()
                    ? startUs + parseTimeUs(p.getAttribute("dur")) : parseTimeUs(p.getAttribute("end"));
            StringBuilder text = new StringBuilder();
            appendText(p, text);
            subtitle.addCue(startUs, endUs, new Cue(text.toString().trim()));
        }
        return subtitle;
    }

    private static void appendText(Node node, StringBuilder text) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE) {
                text.append(child.getNodeValue().replaceAll("\\s+", " "));
            } else if ("br".equals(child.getLocalName())) {
                text.append('\n');
            } else {
                appendText(child, text);
            }
        }
    }

    /**
     * Offsets in h, m, f or t units, which ExoPlayer accepts, fail here: "5m" splits into one
     * part, so parts[1] throws and becomes an IOException.
     */
    private static long parseTimeUs(String time) throws IOException {
        try {
            if (time.endsWith("ms")) {
                return (long) (Double.parseDouble(time.substring(0, time.length() - 2)) * 1000);
            }
            if (time.endsWith("s")) {
                return (long) (Double.parseDouble(time.substring(0, time.length() - 1)) * 1000000);
            }
            String[] parts = time.split(":");
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2]);
            return (long) (seconds * 1000000);
        } catch (RuntimeException e) {
            throw new IOException("Bad TTML time: " + time);
        }
    }
}
