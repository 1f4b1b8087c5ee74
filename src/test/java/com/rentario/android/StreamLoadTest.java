/*
 * Starts a JDK HttpServer on a free loopback port and points the stream request URL at it through
 * a system property. The test then asks a session for a stream and waits for the listener's single
 * outcome. One test answers the stream request with 201 and names the manifest and cue documents
 * in the body. The other answers 302 with only a Location, and the stream builds the document URLs
 * under it. Two latches order the threads: the server holds its answer until the listener is
 * added, and the test waits until a callback fires.
 */
package com.rentario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rentario.android.stream.AdBreak;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A session creates a stream on a loopback server, loads the stream document and its cue timeline,
 * and tells the stream's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamLoadTest {

    /**
     * The stream document. Its "vod" type is expected to come out as Stream.Type.VIDEO_ON_DEMAND.
     */
    private static final String STREAM_INFO = "{\"type\":\"vod\",\"duration\":900,"
            + "\"events\":{\"start\":{\"tracking\":[{\"url\":\"http://127.0.0.1:9/start\"}]}}}";
    /**
     * The cue timeline, keyed by start time. Ad breaks sit at 0 (15 long) and 300 (30 long). The
     * click-through at 600 is not an ad break, so getAdBreaks gives two entries and 300 is the
     * only mid-roll.
     */
    private static final String CUES = "{"
            + "\"0\":{\"ad_break\":{\"position\":\"pre\",\"duration\":15}},"
            + "\"300\":{\"ad_break\":{\"position\":\"mid\",\"duration\":30},\"tracking\":[{\"url\":\"http://127.0.0.1:9/cue\"}]},"
            + "\"600\":{\"click_through\":{\"duration\":10,\"url\":\"http://127.0.0.1:9/offer\"}}}";

    private HttpServer server;
    private String base;
    private final CountDownLatch listenerAdded = new CountDownLatch(1);
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Collects every callback. A result of exactly "[loaded]" shows that no failure or expiry was
     * reported before the wait ended.
     */
    private final List<String> outcome = new ArrayList<String>();
    private String authorization;
    private String form;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and base carries whichever port was chosen.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // {1} is filled with the asset key, which is why the stream request arrives at
        // /video_assets/asset-1/streams.
        System.setProperty("rentario.streams.url", base + "/video_assets/{1}/streams");
    }

    @After
    public void stopServer() {
        // The property and the server are cleared after every test, so each test gets its own
        // server and port.
        System.clearProperty("rentario.streams.url");
        server.stop(0);
    }

    @Test
    public void createdStreamLoadsItsInfoAndCueTimeline() throws Exception {
        final String body = "{\"manifest\":{\"href\":\"" + base + "/s1/master.m3u8\"},"
                + "\"stream_time_events\":{\"href\":\"" + base + "/s1/events.json\"}}";
        server.createContext("/video_assets/asset-1/streams", ex -> {
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            form = read(ex.getRequestBody());
            answerStreamRequest(ex, 201, base + "/s1", body);
        });
        // HttpServer sends each request to the context with the longest matching path prefix.
        // "/s1" therefore serves the stream document, while "/s1/events.json" goes to its own
        // context.
        server.createContext("/s1", ex -> reply(ex, 200, STREAM_INFO));
        server.createContext("/s1/events.json", ex -> reply(ex, 200, CUES));

        Stream stream = startStream();

        assertEquals("[loaded]", outcome.toString());
        // The API key set on the session context appears in the Authorization header and in the
        // form, next to the application key.
        assertEquals("mDialogAPI key-1", authorization);
        assertTrue(form, form.contains("api_key=key-1") && form.contains("application_key=app-1"));
        assertEquals(Stream.Type.VIDEO_ON_DEMAND, stream.getStreamType());
        assertEquals(base + "/s1/master.m3u8", stream.getManifestURL().toExternalForm());
        // Absent from the 201 body, so not built from the Location either.
        assertNull(stream.getHdManifestURL());
        List<String> breaks = new ArrayList<String>();
        for (AdBreak adBreak : stream.getAdBreaks()) {
            breaks.add(adBreak.getStartTime() + "+" + adBreak.getDuration());
        }
        // Each entry reads start+duration, matching the two ad breaks in CUES.
        assertEquals("[0+15, 300+30]", breaks.toString());
        assertEquals("[300]", stream.getMidRollStartTimes().toString());
        stream.destroy();
    }

    /**
     * The stream request's 302 is not followed: its Location names the stream, whose documents
     * then load from the standard paths under it.
     */
    @Test
    public void foundAnswerGivesTheStreamLocation() throws Exception {
        // The null body makes reply send an answer with no content, so the stream learns its
        // location only from the Location header.
        server.createContext("/video_assets/asset-1/streams", ex -> answerStreamRequest(ex, 302, base + "/s2", null));
        server.createContext("/s2", ex -> reply(ex, 200, STREAM_INFO));
        server.createContext("/s2/stream_time_events.json", ex -> reply(ex, 200, CUES));

        Stream stream = startStream();

        assertEquals("[loaded]", outcome.toString());
        // Both manifests are derived from the Location, so the HD manifest is present here, unlike
        // in the 201 case.
        assertEquals(base + "/s2/manifest.m3u8", stream.getManifestURL().toExternalForm());
        assertEquals(base + "/s2/hd_manifest.m3u8", stream.getHdManifestURL().toExternalForm());
        assertEquals(2, stream.getAdBreaks().size());
        stream.destroy();
    }

    /**
     * Builds the session and stream contexts, gets the stream and adds the listener. It then opens
     * listenerAdded and waits up to 10 seconds for a callback, failing the test if none arrives.
     */
    private Stream startStream() throws InterruptedException {
        SessionContext sessionContext = new SessionContext(RuntimeEnvironment.getApplication());
        sessionContext.setSubDomain("demo");
        sessionContext.setApiKey("key-1");
        sessionContext.setApplicationKey("app-1");
        sessionContext.setPlayerType(SessionContext.MDLGMediaPlayer.ExoPlayer);
        StreamContext streamContext = new StreamContext();
        streamContext.setAssetKey("asset-1");

        Stream stream = Session.getSession(sessionContext).getStream(streamContext);
        stream.addOnStreamLoadedListener(new OnStreamLoadedListener() {
            @Override
            public void streamLoaded() {
                finish("loaded");
            }

            @Override
            public void streamFailed(String message) {
                finish("failed: " + message);
            }

            @Override
            public void streamExpired(String message) {
                finish("expired: " + message);
            }
        });
        // Only now may the server answer the stream request, so the load cannot finish before a
        // listener is there to hear it.
        listenerAdded.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return stream;
    }

    private void finish(String what) {
        outcome.add(what);
        done.countDown();
    }

    /** Holds the stream request's answer until the test has added its listener. */
    private void answerStreamRequest(HttpExchange ex, int status, String location, String body) throws IOException {
        try {
            // If the wait runs out after 10 seconds, the answer goes out anyway. An interrupt is
            // passed on by setting the thread's flag again.
            listenerAdded.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ex.getResponseHeaders().set("Location", location);
        reply(ex, status, body);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        // HttpServer reads a length of -1 as no body and 0 as a chunked body of unknown length, so
        // an empty answer is sent as -1.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the bytes as UTF-8; the stream
     * is left open.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
