// Stand-in for the app's servers, which can't be reached from here: the phone feed, the TV feed,
// the sign-in endpoint, search suggestions, the UVP player config, the platform SMIL lookup, the
// VAST ad calls, the barcode scanner's licence server (always refusing), images and media. One
// loopback HTTP server answers from the data files in stubs/stubserver/data (or the folder named
// by -Dstub.data.dir); start() also points the app at it through the host settings the code
// reads (see pointAppHere()).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class FeedServer {

    /** The host settings the app reads (PROJECT.md decision 6) and what each defaults to. */
    public static final String FEED_ENDPOINT = "feed.endpoint";          // ApiVersionHelper30
    public static final String FEED_ENDPOINT_V24 = "feed.endpoint.v24";  // ApiVersionHelper24
    public static final String TV_FEED_ENDPOINT = "tv.feed.endpoint";    // CnetApi
    public static final String LOGIN_URL = "login.url";                  // LoginRequest
    public static final String SUGGEST_URL = "suggest.url";              // PredictiveWordRequest
    public static final String PLAYER_CONFIG_URL = "player.config.url";  // DefaultHandler
    public static final String PLATFORM_LINK = "platform.link.template"; // DefaultHandler
    public static final String REACHABILITY_HOST = "reachability.host";  // CnetApp
    public static final String LICENSE_URL = "inigma.license.url";       // barcode scanner SDK

    private static final String HOST = "127.0.0.1";
    private static FeedServer running;
    private static int lastPort;

    private final HttpServer server;
    private HttpServer server80;
    private String host80 = HOST;
    private final ExecutorService pool;
    private final String base;
    final FeedData feed;
    final SignIn signIn;

    private FeedServer(int port) throws IOException {
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        } catch (IOException e) {
            if (port == 0) throw e;
            s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
        }
        server = s;
        base = "http://" + HOST + ":" + server.getAddress().getPort();
        File dir = dataDir();
        feed = new FeedData(dir, base);
        signIn = new SignIn(dir);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.createContext("/", new Router());
        server.setExecutor(pool);
        server.start();
    }

    /** The data folder: -Dstub.data.dir, else stubs/stubserver/data under the project root. */
    public static File dataDir() {
        String dir = System.getProperty("stub.data.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("user.dir"), "stubs/stubserver/data");
    }

    /**
     * Starts the server on a free loopback port (the same port as before after a stop), unless it
     * already runs; also listens on loopback port 80 unless -Dstub.port80=false; points the app at
     * it.
     */
    public static synchronized FeedServer start() {
        if (running == null) {
            try {
                running = new FeedServer(lastPort);
            } catch (IOException e) {
                throw new IllegalStateException("stub server: can't listen on loopback", e);
            }
            lastPort = running.server.getAddress().getPort();
            if (!"false".equals(System.getProperty("stub.port80"))) running.listenOnPort80();
        }
        running.pointAppHere();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            if (running.server80 != null) running.server80.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    /**
     * Also answers on port 80 (the TV reachability check connects there) of a loopback address of
     * its own, the first of 127.0.80.1, 127.0.80.2, ... that no other program holds (all of
     * 127/8 is loopback), and points the reachability host there. Returns false, and says so, when
     * no such port can be had.
     */
    public synchronized boolean listenOnPort80() {
        if (server80 != null) return true;
        Exception failure = null;
        for (int i = 1; i <= 254; i++) {
            try {
                server80 = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.80." + i), 80), 0);
                server80.createContext("/", new Router());
                server80.setExecutor(pool);
                server80.start();
                host80 = "127.0.80." + i;
                System.setProperty(REACHABILITY_HOST, host80);
                return true;
            } catch (IOException | RuntimeException e) {
                server80 = null;
                failure = e;
            }
        }
        System.err.println("stub server: no loopback port 80 is free or allowed (" + failure + "); going on without it");
        return false;
    }

    /** Sets every host setting the app reads to this server. */
    public void pointAppHere() {
        System.setProperty(FEED_ENDPOINT, base + "/feed");
        System.setProperty(FEED_ENDPOINT_V24, base + "/feed");
        System.setProperty(TV_FEED_ENDPOINT, base + "/feed");
        System.setProperty(LOGIN_URL, base + "/8750-4_1-0.html");
        System.setProperty(SUGGEST_URL, base + "/rest/v1.0/searchSuggest");
        System.setProperty(PLAYER_CONFIG_URL, base + "/config/android/uvpc.xml");
        System.setProperty(PLATFORM_LINK, base + "/s/stub/${PID}?format=SMIL");
        System.setProperty(REACHABILITY_HOST, host80);
        System.setProperty(LICENSE_URL, base + "/license");
    }

    /** Runs the server alone: prints its base URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        FeedServer s = start();
        System.out.println(s.baseUrl() + " (port 80: " + (s.server80 != null) + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------
    // Routing

    /** An answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String body) {
            return new Reply(status, "application/json; charset=utf-8", utf8(body));
        }

        static Reply xml(String body) {
            return new Reply(200, "text/xml; charset=utf-8", utf8(body));
        }

        static Reply html(int status, String body) {
            return new Reply(status, "text/html; charset=utf-8", utf8(body));
        }
    }

    private final class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Reply r;
            try {
                r = route(ex.getRequestURI().getRawPath(), query(ex.getRequestURI().getRawQuery()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = Reply.json(500, FeedData.errorBody(500, "Server error: " + e));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
            if (!head && r.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(r.body);
            }
            ex.close();
        }
    }

    Reply route(String path, Map<String, String> q) {
        String p = decode(path.replace("+", "%2B"));
        if (p.startsWith("/feed/")) return feed.answer(p.substring("/feed".length()), q);
        if (p.equals("/8750-4_1-0.html")) return Reply.json(200, signIn.answer(q));
        if (p.equals("/rest/v1.0/searchSuggest")) return Reply.xml(feed.suggest(q.get("q")));
        if (p.equals("/config/android/uvpc.xml")) return Reply.xml(feed.file("uvpc.xml").replace("${server}", base));
        if (p.startsWith("/s/")) return Reply.xml(feed.smil(p.substring(p.lastIndexOf('/') + 1)));
        if (p.equals("/ads")) return Reply.xml(feed.adList(q.get("asset"), q.get("location")));
        if (p.startsWith("/vast/")) return Reply.xml(feed.vast(p.substring("/vast/".length())));
        // Tracking calls get a 200 with an empty body whatever their query, so nothing the app
        // reports is kept anywhere.
        if (p.equals("/track")) return new Reply(200, "text/plain", new byte[0]);
        // The scanner's licence server always refuses: no licence, an empty answer.
        if (p.equals("/license")) return new Reply(403, "text/plain", new byte[0]);
        // Every image is a 16x9 PNG in a single colour, whatever size or picture the path names;
        // only the colour changes from path to path.
        if (p.startsWith("/img/")) return new Reply(200, "image/png", png(p));
        // Media answers carry a duration taken from the feed but no frames, so nothing the app
        // receives can actually play.
        if (p.startsWith("/media/")) return new Reply(200, "video/mp4", mp4(p, feed.mediaSeconds(p)));
        return feed.page(p);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!q.containsKey(k)) q.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------
    // Generated media

    /** A 16x9 PNG in one colour taken from the path, so each image looks different. */
    static byte[] png(String path) {
        int w = 16, h = 9, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[1024];
        int n = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0}, 13);
        chunk(out, "IDAT", buf, n);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, 0, len);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /**
     * An MP4 file header (ftyp box), a movie box whose header (mvhd, version 0, timescale 1000)
     * holds the video's duration, and an empty media box: enough for type checks and the
     * duration, no frames.
     */
    static byte[] mp4(String path, int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, 24);
        out.write(utf8("ftypisom"), 0, 8);
        writeInt(out, 0x200);
        out.write(utf8("isommp41"), 0, 8);
        writeInt(out, 8 + 8 + 100);
        out.write(utf8("moov"), 0, 4);
        writeInt(out, 8 + 100);
        out.write(utf8("mvhd"), 0, 4);
        writeInt(out, 0);                 // version 0, no flags
        writeInt(out, 0);                 // creation time
        writeInt(out, 0);                 // modification time
        writeInt(out, 1000);              // timescale: milliseconds
        writeInt(out, seconds * 1000);    // duration
        writeInt(out, 0x00010000);        // rate 1.0
        out.write(0x01);                  // volume 1.0
        out.write(0x00);
        out.write(new byte[10], 0, 10);   // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) writeInt(out, m);
        out.write(new byte[24], 0, 24);   // pre-defined
        writeInt(out, 2);                 // next track id
        byte[] name = utf8(path);
        writeInt(out, 8 + name.length);
        out.write(utf8("free"), 0, 4);
        out.write(name, 0, name.length);
        writeInt(out, 8);
        out.write(utf8("mdat"), 0, 4);
        return out.toByteArray();
    }
}
