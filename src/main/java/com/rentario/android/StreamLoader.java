/*
 * Performs the blocking HTTP GETs behind stream loading. Stream info and ad schedule requests
 * accept only status 200 and parse the JSON body through StreamInfo or CueTimeline; any other
 * status, network error or parse error becomes a ValidationException carrying its message.
 * checkExpired instead treats 404 and 410 as expiry by throwing ResponseException, and prints
 * network and URI failures. Each call blocks the thread it runs on, which for Stream's polls and
 * heartbeats is the scheduler thread.
 */
package com.rentario.android;

import com.rentario.android.http.HttpHelper;
import com.rentario.android.http.ResponseException;
import com.rentario.android.http.ValidationException;
import com.rentario.android.stream.CueTimeline;
import com.rentario.android.stream.StreamInfo;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

class StreamLoader {

    /**
     * A non-200 status throws with the response body as the message; that and any parse error are
     * caught below and rethrown with the same message, so callers see only ValidationException.
     */
    static StreamInfo fetchStreamInfo(String link) throws ValidationException {
        StreamInfo streamInfo = null;
        try {
            URI uri = new URI(link);
            HttpGet req = new HttpGet(uri);
            HttpResponse resp = HttpHelper.execute(req, true);
            switch (resp.getStatusLine().getStatusCode()) {
                case 200:
                    streamInfo = parseStreamInfo(resp);
                    break;
                default:
                    String content = readBody(resp);
                    throw new ValidationException(content);
            }
        } catch (Exception e) {
            // Also catches the ValidationException thrown above, rewrapping it with the same
            // message.
            throw new ValidationException(e.getMessage());
        }
        return streamInfo;
    }

    private static StreamInfo parseStreamInfo(HttpResponse resp) throws ValidationException {
        JSONObject json;
        try {
            String content = HttpHelper.readContent(resp);
            json = new JSONObject(content);

            return StreamInfo.parse(json);

        } catch (Exception e) {
            throw new ValidationException(e.getMessage());
        }
    }

    private static String readBody(HttpResponse resp) {
        return HttpHelper.readContent(resp);
    }

    /**
     * Same status handling as fetchStreamInfo; the stream type selects how CueTimeline parses the
     * live or VoD JSON.
     */
    static CueTimeline fetchAdSchedule(String metaDataLink, Stream.Type streamType) throws ValidationException {
        CueTimeline adTimeline = null;
        try {
            URI uri = new URI(metaDataLink);
            HttpGet req = new HttpGet(uri);
            HttpResponse resp = HttpHelper.execute(req, true);
            switch (resp.getStatusLine().getStatusCode()) {
                case 200:
                    adTimeline = parseAdSchedule(resp, streamType);
                    break;
                default:
                    String content = readBody(resp);
                    throw new ValidationException(content);
            }
        } catch (Exception e) {
            throw new ValidationException(e.getMessage());
        }
        return adTimeline;
    }

    /**
     * Any status other than 404 or 410 counts as not expired; IOException and URI syntax failures
     * are printed and the method returns normally.
     */
    static void checkExpired(String activityLink) throws ResponseException {
        try {
            URI uri = new URI(activityLink);
            HttpGet req = new HttpGet(uri);
            HttpResponse resp = HttpHelper.execute(req, true);
            switch (resp.getStatusLine().getStatusCode()) {
                // 404 and 410 both mean the stream has ended; the response body becomes the expiry
                // message.
                case 404: {
                    throw new ResponseException(readBody(resp));
                }
                case 410: {
                    throw new ResponseException(readBody(resp));
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private static CueTimeline parseAdSchedule(HttpResponse resp, Stream.Type streamType) throws ValidationException {
        CueTimeline adSchedule;
        try {
            String content = HttpHelper.readContent(resp);
            // Parse failures, including invalid JSON, become ValidationException with the parser's
            // message.
            adSchedule = CueTimeline.parse(new JSONObject(content), streamType);
        } catch (Exception e) {
            throw new ValidationException(e.getMessage());
        }
        return adSchedule;
    }
 }
