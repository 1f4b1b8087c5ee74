package com.renvivex.interactive.android.uvp;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
    Utility class
 */
public class Util {
    /**
     * Saved from the last response of a waited call; null means no Cookie header is sent on the
     * next request.
     */
    private static List<HttpCookie> cookies = null;
    private static String mLogFileName = "CBSi_log.txt";

    // pass your log file name to write to this file
    public static void setLogFile(String fileName)
    {
        // Passing null makes log() print to standard output instead of writing a file.
        mLogFileName = fileName;
    }

    // Get a reference to Cookie manager
    private static CookieManager initializeCookies()
    {
        // Setup cookie store
        CookieManager cookieMgr = new CookieManager();
        // ACCEPT_ALL keeps every cookie the server sets, third-party ones included, so the session
        // id always reaches the store.
        cookieMgr.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Installing as the default handler is what makes HttpURLConnection record response
        // cookies into this manager's store. Each waited call replaces the process-wide handler
        // with a fresh, empty one.
        CookieHandler.setDefault(cookieMgr);

        return cookieMgr;
    }

    // Clear saved cookies
    public static void clearCookies()
    {
        // Only drops the saved list; the next waited call sends no Cookie header until a response
        // repopulates it.
        cookies = null;
    }

    // Build the Cookie header value from the saved cookies
    private static String getCookieString()
    {
        // Builds "a=1; b=2" from the saved cookies; an empty list yields null rather than an empty
        // header.
        if (cookies != null) {
            StringBuilder sb = new StringBuilder();
            // Add cookies to string
            Iterator<HttpCookie> iter = cookies.iterator();
            while(iter.hasNext()) {
                HttpCookie cookie = iter.next();
                if (sb.length() == 0)
                    sb.append(cookie.getName()).append("=").append(cookie.getValue());
                else
                    sb.append("; ").append(cookie.getName()).append("=").append(cookie.getValue());

            }
            if (sb.length() > 0)
                return sb.toString();
        }
        return null;
    }

    // Send HTTP request using the HttpURLConnection class
    // This handles cookies for the session id
    // You can specify whether to wait for a response and get it
    // or just send the request
    public static String makeHTTPCall(URL url, boolean waitFlag) throws Exception {
        try
        {
            CookieManager cookieMgr = null;
            // Open a connection
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            // Set connection parameters
            urlConn.setRequestMethod("GET");
            // Requests stay GET.
            urlConn.setDoOutput(false);
            // Fire-and-forget calls (waitFlag false) neither send nor capture cookies, so they
            // leave the saved session untouched.
            if (waitFlag) {
                // Cookie management
                cookieMgr = initializeCookies();

                String cookieStr = getCookieString();
                if (cookieStr != null)
                    urlConn.setRequestProperty("Cookie", cookieStr);
            }

            // Send the data
            urlConn.connect();

            // Without waiting, only the status is read and the call returns an empty string.
            if (waitFlag) {
                // Create a reader to get String value
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line, the last included, gains a trailing "\n", so the result differs
                    // from the raw body at line endings.
                    sb.append(line + "\n");
                }
                String response = sb.toString();

                // Get and store session cookies
                CookieStore cookieStore = cookieMgr.getCookieStore();
                // Replaces the saved cookies with whatever this response's fresh store holds, so
                // cookies not re-sent by the server are dropped.
                cookies = cookieStore.getCookies();
                return response;
            }
            else {
                urlConn.getResponseCode();
                urlConn.disconnect();
                return "";
            }

        } catch (IOException ioe) {
            Log.e("CBSi Player", "Exception in making HTTP request " + url);
            Log.e("CBSi Player", "Exception " + ioe.toString());
            // The rethrown exception keeps only the message, not the original cause or stack.
            throw new IOException("Exception in making HTTP request " + ioe.getMessage());
        }
        catch (Exception e)
        {
            Log.e("CBSi Player", "Exception(Util.makeHTTPCall): " + e.getMessage());
            // Other failures, including a ClassCastException from a non-HTTP URL, are rethrown as
            // a plain Exception with only the message.
            throw new Exception(e.getMessage());
        }
    }

// Generate a MD5 hash unique identifier
    public static String createMD5Hash(long time) {
        try {
            // Get a reference to MD5
            String input = time + ":" + Math.random();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing in 0x100 forces three hex digits so substring(1,3) yields a zero-padded
                // byte, e.g. 0x0A becomes "10a" then "0a"; the result is always 32 characters.
                sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();

        } catch (Exception e) {
            Log.wtf("CBSi Player", "Exception(DWConfig.createMD5Hash): " + e.getMessage());
        }
        // An empty string signals that hashing failed.
        return "";
    }

    /**
     * Returns "" for a missing key or a null value; a null map throws.
     */
    public static String safeGet(Map<String, String> map, String key) {
        String value = map.get(key);
        if (value == null)
            value = "";
        return value;
    }

    public static void log(String msg)
    {
        try {
            if (mLogFileName != null) {
                File rootDir = Environment.getExternalStorageDirectory();

                if (rootDir.exists()) {
                    File file = new File(rootDir.getPath()
                            + "/" + mLogFileName);

                    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

                    // Seeking to the current length appends rather than overwriting the existing
                    // log.
                    randomAccessFile.seek(file.length());
                    // Each entry ends with CRLF.
                    msg += "\r\n";
                    randomAccessFile.write(msg.getBytes());
                    randomAccessFile.close();
                } else {
                    System.out.println(msg);
                }
            } else {
                System.out.println(msg);
            }
        }
        catch (Exception ex)
        {
            // On any failure the message still reaches standard output.
            System.out.println("Exception: " + ex.getMessage());
            System.out.println(msg);
        }
    }
}
