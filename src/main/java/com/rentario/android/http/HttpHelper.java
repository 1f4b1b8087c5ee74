package com.rentario.android.http;

import android.util.Log;

import com.rentario.android.SessionContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Runs the SDK's HTTP requests over HttpURLConnection and hands back the answer as an
 * HttpResponse whose body is already read, so the connection is closed on return.
 */
public class HttpHelper {

    /**
     * Sends the request with its headers and body. With followRedirects false a 3xx answer is
     * returned as it is, so its Location header can be read.
     */
    public static HttpResponse execute(HttpUriRequest request, boolean followRedirects) throws IOException {
        // openConnection does not connect yet. Every setting below must come before
        // getResponseCode sends the request.
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            // This applies to this connection only and leaves the global default as it is.
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setRequestMethod(request.getMethod());
            for (Header header : request.getAllHeaders()) {
                // Repeated header names are kept as separate values.
                connection.addRequestProperty(header.getName(), header.getValue());
            }
            HttpEntity body = request instanceof HttpEntityEnclosingRequest
                    ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
            if (body != null) {
                // A Content-Type header already on the request wins over the entity's own.
                if (body.getContentType() != null && connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                // setDoOutput must come before getOutputStream.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }

            // An HTTP error status does not throw here. It comes back as a normal response.
            int status = connection.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line.
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        response.addHeader(field.getKey(), value);
                    }
                }
            }
            // For 4xx and 5xx the body is on the error stream, since getInputStream would throw.
            // The error stream can be null, and then the response has no entity.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayEntity entity = new ByteArrayEntity(readAll(in));
                // A null content type leaves the entity untyped.
                entity.setContentType(connection.getContentType());
                response.setEntity(entity);
            }
            return response;
        } finally {
            // The body is fully read before this, so disconnecting loses nothing.
            connection.disconnect();
        }
    }

    /**
     * The body of the response as text, or null when it has none.
     */
    public static String readResponse(HttpResponse response) {
        return readContent(response);
    }

    /**
     * The body of the response as UTF-8 text (or the charset it names), or null when it has none
     * or it cannot be read.
     */
    public static String readContent(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        try {
            return EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            Log.w(SessionContext.SDK_LOG_TAG, "Cannot read response: " + e.getMessage());
            return null;
        }
    }

    /**
     * Fires a GET (a tracking beacon) and drops the answer. Failures are only logged.
     */
    public static void sendGet(String url) {
        try {
            // Redirects are followed, so the beacon reaches its final URL.
            HttpResponse response = execute(new HttpGet(url), true);
            Log.v(SessionContext.SDK_LOG_TAG, "Beacon " + url + ": " + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            Log.w(SessionContext.SDK_LOG_TAG, "Beacon failed " + url + ": " + e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads in 4096-byte chunks until the stream reports its end with -1.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
