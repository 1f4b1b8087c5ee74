/*
 * Drives ad handling around one video stream: buildUrls derives the endpoint URLs, load fetches
 * stream info and a cue timeline, and the player then reports its position through
 * playerTimeUpdated or the ID3 callbacks. From these it fires tracking beacons, asks and informs
 * ad break listeners, and shows or hides click-through overlays. Video-on-demand streams look cues
 * up by time, while live streams learn cue positions from metadata tags and hold the current start
 * and end cues in fields. For live streams a one-thread scheduler re-polls the ad schedule and
 * runs heartbeat checks, whose 404 or 410 replies reach the loaded listeners as expiry. buildUrls
 * must run before load, and load before any position or metadata callback.
 */
package com.rentario.android;

import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.rentario.android.http.ResponseException;
import com.rentario.android.http.ValidationException;
import com.rentario.android.stream.AdBreak;
import com.rentario.android.stream.AdBreakListener;
import com.rentario.android.stream.AdEvent;
import com.rentario.android.stream.ClickThrough;
import com.rentario.android.stream.CueTimeline;
import com.rentario.android.stream.Heartbeat;
import com.rentario.android.stream.StreamCue;
import com.rentario.android.stream.StreamInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Stream {

    /**
     * Passed to every beacon and overlay; StreamHelper.fireBeacons does nothing while it is null.
     */
    Session session;
    /**
     * Overlays are shown or hidden only while this is set.
     */
    ViewGroup overlayContainer;

    /**
     * Base stream URL set by buildUrls; loadStreamInfo fetches the stream info from it.
     */
    URL streamUrl;
    URL manifestUrl;
    URL hdManifestUrl;
    URL lowManifestUrl;
    /**
     * Live streams poll this JSON for their cue timeline, while VoD streams fetch
     * streamTimeEventsUrl once instead.
     */
    URL timedMetadataUrl;
    URL streamTimeEventsUrl;
    URL activityUrl;
    String subtitlesUrl;
    /**
     * When set, configurePreRoll hands it this stream's parsed timeline, a VoD stream info and
     * this stream's listener list.
     */
    Stream preRollStream;

    StreamContext context;
    private StreamInfo streamInfo;

    /**
     * Null until loadAdSchedule succeeds; playerTimeUpdated and handleMetadataTag return early
     * while it is null, and the ad break lookups below expect it loaded.
     */
    private CueTimeline cueTimeline;
    /**
     * Live only: the last "_start" cue carrying an ad break, reported as progress on every new
     * second.
     */
    StreamCue startCue = null;
    /**
     * Live only: the last "_start" cue carrying a click-through, cleared once the player passes
     * that overlay's end.
     */
    StreamCue endCue = null;
    private ClickThrough currentOverlay = null;

    /**
     * Seconds between live ad-schedule polls.
     */
    private Integer pollIntervalSeconds = 10;
    /**
     * Last whole second handled by playerTimeUpdated; -1 matches no rounded time, so the next
     * update is processed, which handleMetadataTag relies on.
     */
    private Integer lastPlayerTimeSeconds = -1;

    private ArrayList<AdBreakListener> adBreakListeners = new ArrayList<AdBreakListener>();

    private ArrayList<OnStreamLoadedListener> streamLoadedListeners = new ArrayList<OnStreamLoadedListener>();
    /**
     * One worker thread, so poll, heartbeat and ping tasks run one at a time on it.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Set on the first live time update once start beacons go out; destroy sends complete beacons
     * only when it is true.
     */
    private boolean startSent = false;
    /**
     * While true, live polls skip their fetch and new heartbeat tasks skip their ping but keep
     * rescheduling.
     */
    private boolean inBackground = false;
    boolean loaded = false;

    /**
     * Size of the window of recently handled ID3 tags used to drop repeats.
     */
    private static int maxRecentTags = 5;
    private LinkedList<String> recentTags = new LinkedList();

    Stream(StreamContext context) {
        this.context = context;
    }

    /**
     * Records the foreground state; on return to the foreground it schedules one expiry check for
     * the first listed heartbeat URL only, because the loop breaks after its first item.
     */
    public void setAppInBackground(boolean inBackground) {
        this.inBackground = inBackground;

        if (!inBackground) {
            if (streamInfo != null && streamInfo.heartbeats != null) {
                long offset = Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ? 1 : 0; // one second delay on API 8
                ArrayList<Heartbeat> heartbeats = streamInfo.heartbeats.get("heartbeats");
                if (heartbeats != null) {
                    for (Heartbeat beat : heartbeats) {
                        scheduler.schedule(new PingTask(beat.url), offset, TimeUnit.SECONDS);

                        break;
                    }
                }
            }
        }
    }

    /**
     * The overlay container view is passed in to enable overlays to be displayed
     * over the underlying video player.
     *
     * @param overlayContainer view over the video
     */
    public void setOverlayContainerView(ViewGroup overlayContainer) {
        this.overlayContainer = overlayContainer;
        if (preRollStream != null) {
            preRollStream.overlayContainer = overlayContainer;
        }
    }

    /**
     * All ad breaks can be intercepted and prevented using AdBreakListener
     */
    public void addAdBreakListener(AdBreakListener listener) {
        adBreakListeners.add(listener);
    }

    public void addOnStreamLoadedListener(OnStreamLoadedListener listener) {
        streamLoadedListeners.add(listener);
    }

    /**
     * Returns the type of this stream - live or video on demand (VoD). Note: be sure to check
     * that the stream has loaded before getting this. @see {@link OnStreamLoadedListener}
     */
    public Type getStreamType() {
        return streamInfo.type;
    }

    public URL getManifestURL() {
        return this.manifestUrl;
    }

    public URL getHdManifestURL() {
        return this.hdManifestUrl;
    }

    public URL getLowManifestURL() {
        return this.lowManifestUrl;
    }

    public URL getActivityURL() {
        return this.activityUrl;
    }

    public Stream getPreRollStream() {
        return this.preRollStream;
    }

    public String getSubtitlesURL() {
        return this.subtitlesUrl;
    }

    public ArrayList<Integer> getMidRollStartTimes() {
        // Null until an ad schedule has loaded.
        return cueTimeline != null ? cueTimeline.getMidRollTimes() : null;
    }

    /**
     * Picks the break with the latest start time not after time, or null if all start later; e.g.
     * breaks at 0, 300 and 600 with time 450 give the one at 300. On equal start times the first
     * one seen is kept.
     */
    public AdBreak getNearestPreviousAdBreak(int time) {
        AdBreak closestMatchingAdBreak = null;
        for (AdBreak adBreak : cueTimeline.getAdBreaks()) {
            int adBreakTime = adBreak.getStartTime();
            if (time >= adBreakTime) {

                if (closestMatchingAdBreak != null) {
                    if (adBreakTime > closestMatchingAdBreak.getStartTime()) {
                        closestMatchingAdBreak = adBreak;
                    }
                } else {
                    closestMatchingAdBreak = adBreak;
                }
            }
        }

        return closestMatchingAdBreak;
    }

    public ArrayList<AdBreak> getAdBreaks() {
        return cueTimeline != null ? cueTimeline.getAdBreaks() : null;
    }

    /**
     * Returns the number of seconds into the stream's content not including ads.
     */
    public int getStreamTimeWithoutAds(int playerTime) {
        // Sums ad seconds already played: whole breaks that ended by playerTime plus the elapsed
        // part of a break in progress. E.g. breaks 0+30 and 100+30 at playerTime 110 add 30 and
        // 10, giving 70; a break starting exactly at playerTime adds nothing yet.
        int adTime = 0;
        for (AdBreak adBreak : cueTimeline.getAdBreaks()) {
            //if ad prior to this time
            if (adBreak.getStartTime() < playerTime && (adBreak.getStartTime() + adBreak.getDuration()) <= playerTime) {
                adTime += adBreak.getDuration();
            }
            //if ad spans this time
            else if (adBreak.getStartTime() < playerTime && (adBreak.getStartTime() + adBreak.getDuration()) > playerTime) {
                adTime += playerTime - adBreak.getStartTime();
            }
        }
        return (playerTime - adTime >= 0) ? playerTime - adTime : 0;
    }

    /**
     * Adds each break's duration when it starts at or before the running total, which grows as
     * breaks are added; e.g. content time 70 with breaks 0+30 and 100+30 becomes 100, then 100 is
     * not past 100, so 130.
     */
    public int getStreamTimeWithAds(int playerTime) {
        int timeWithAds = playerTime;
        for (AdBreak adBreak : cueTimeline.getAdBreaks()) {
            if (adBreak.getStartTime() <= timeWithAds) {
                timeWithAds += adBreak.getDuration();
            }
        }
        return timeWithAds;
    }

    /**
     * Used to tear down the stream, stopping heartbeats and polling tasks.
     */
    public void destroy() {

        // Stops pending polls and heartbeats; shutdownNow also interrupts a task that is running.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }

        // Complete beacons pair with start beacons, which only the live path of playerTimeUpdated
        // sends.
        if (startSent) {
            sendCompleteBeacons();
        }

        // Clears the session's pre-roll stream, and empties recentTags so the same tags are
        // handled again after reuse.
        StreamHelper.endSession(session);
        recentTags.clear();
    }

    /**
     * Updates ad break and overlay state from the player's current position.
     */
    public void playerTimeUpdated(int playerTimeMS) {
        // live streams send their start beacons on the first update
        if (this.getStreamType() == Type.LIVE && !this.startSent) {
            sendStartBeacons();
            startSent = true;
        }

        // Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        int playerTimeS = (int) Math.round((double) playerTimeMS / 1000);

        if (playerTimeS != lastPlayerTimeSeconds) { // just deal with second precision
            lastPlayerTimeSeconds = playerTimeS;

            // The second is recorded before this check, so without a timeline that second is not
            // retried.
            if (cueTimeline == null) {
                return;
            }

            StreamCue adBreakCue = null;
            StreamCue overlayCue = null;

            // VoD cues come from time lookups; when a listener declines the break at this second,
            // beacons, ad events, progress and overlays are all skipped for it.
            if (getStreamType() == Type.VIDEO_ON_DEMAND) {
                StreamCue cueAtTime = cueTimeline.getCueAt(playerTimeS);

                if (shouldProcessAdBreak(playerTimeS)) {
                    processCue(cueAtTime);
                    if (cueAtTime != null && cueAtTime.getAdEvent() != null) {
                        notifyAdEvent(cueAtTime.getAdEvent());
                    }

                    adBreakCue = cueTimeline.findAdBreakCue(playerTimeS);
                    overlayCue = cueTimeline.findClickThroughCue(playerTimeS);
                }

            } else {
                // Live streams reuse the last start cue each second, so progress keeps being
                // reported until a newer tag replaces it.
                adBreakCue = startCue;

                if (endCue != null) {
                    // Drops the overlay cue once the player passes the click-through's start plus
                    // duration; e.g. start 120 and duration 15 keep it through second 135 and drop
                    // it at 136.
                    if (endCue != null && endCue.getClickThrough() != null && playerTimeS > (endCue.getClickThrough().getStartTime() + endCue.getClickThrough().getDuration())) {
                        endCue = null;
                    } else {
                        overlayCue = endCue;
                    }
                }

            }

            if (adBreakCue != null) {
                notifyAdBreakProgress(adBreakCue.getAdBreak(), playerTimeS);
            }

            // With no overlay cue this second, the overlay last shown is hidden.
            if (overlayContainer != null) {
                if (overlayCue != null) {
                    showOverlay(overlayCue.getClickThrough(), playerTimeS);
                } else if (currentOverlay != null) { // hide the current overlay
                    currentOverlay.hide(overlayContainer);
                }
            }
        }
    }

    /**
     * Handles timed metadata delivered by the player's ID3 callback.
     */
    public void onID3Metadata(ByteBuffer data, int playerTime) {
        // Only live streams use ID3 tags; VoD cues come from the time lookups in
        // playerTimeUpdated.
        if (getStreamType() == Type.LIVE) {
            String tag = extractMetadataTag(data);
            if (tag != null && tag.length() > 0) {
                handleMetadataTag(tag, playerTime);
            }
        }
    }

    public void onID3Metadata(String key, String value, int playerTime) {
        // Only TXXX frames, ID3's user-defined text frames, are taken as cue tags.
        if (key.startsWith("TXXX")) {
            if (getStreamType() == Type.LIVE) {
                if (value != null && value.length() > 0) {
                    handleMetadataTag(value, playerTime);
                }
            }
        }
    }

    /**
     * Fires the cue's tracking URLs through the session; does nothing for a null cue or an empty
     * list.
     */
    private void processCue(StreamCue cue) {
        if (cue != null && cue.getTrackingUrls() != null && !cue.getTrackingUrls().isEmpty()) {
            StreamHelper.fireBeacons(session, cue.getTrackingUrls());
        }
    }

    private void handleMetadataTag(String tag, int playerTime) {
        // A tag is handled once while it stays among the recent tags, so repeated deliveries of
        // the same tag do not refire beacons or events.
        if (cueTimeline == null || recentTags.contains(tag)) {
            return;
        }

        // Sliding window: the sixth distinct tag evicts the oldest.
        recentTags.addLast(tag);
        if (recentTags.size() > maxRecentTags) {
            recentTags.removeFirst();
        }

        // Truncates milliseconds, unlike the rounding in playerTimeUpdated: 1999 ms gives 1.
        int playerTimeS = playerTime / 1000;

        // Resets the seconds guard so the next playerTimeUpdated runs even within the same second
        // and picks up new start or end cues.
        lastPlayerTimeSeconds = -1;
        StreamCue cueAtTime = cueTimeline.getCueByKey(tag);

        processCue(cueAtTime);

        if (cueAtTime != null && cueAtTime.getAdEvent() != null) {
            notifyAdEvent(cueAtTime.getAdEvent());
        }

        // Passes the second at which the tag arrived to the timeline under that tag.
        this.cueTimeline.setCueTime(tag, playerTimeS);

        // Only tags containing "_start" change the live cues; a cue with both an ad break and a
        // click-through sets both fields.
        if (tag.contains("_start") && cueAtTime != null) {
            if (cueAtTime.getAdBreak() != null) {
                startCue = cueAtTime;
            }
            if (cueAtTime.getClickThrough() != null) {
                endCue = cueAtTime;
            }
        }
    }

    /**
     * Decodes the whole remaining buffer as UTF-8 and returns the text from the first fixed tag
     * prefix to the end, trimmed, or an empty string when the prefix is absent or decoding fails.
     */
    private String extractMetadataTag(ByteBuffer data) {
        Charset charset = Charset.forName("UTF-8");
        CharsetDecoder decoder = charset.newDecoder();
        CharBuffer charBuffer = null;
        String dataString = "";

        try {
            // Decoding consumes the buffer, so its position is saved and restored afterwards to
            // leave it as the caller passed it.
            int position = data.position();
            charBuffer = decoder.decode(data);
            dataString = charBuffer.toString();
            ((Buffer) data).position(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v("mDialogSDK", "### Data: " + dataString + dataString.indexOf("mdialog_", 0));

        int mdialogStartIdx = dataString.indexOf("mdialog_", 0);

        // no match for mdialog
        if (mdialogStartIdx < 0) {
            return "";
        }

        String result = "";
        try {
            // A substring from a found index stays in range; trim drops leading and trailing
            // characters up to space, which includes NUL padding.
            result = dataString.substring(mdialogStartIdx).trim();
        } catch (IndexOutOfBoundsException e) {
            // ignore
        }

        return result;
    }

    //region build urls

    void buildUrls(String streamHref) {

        // Every URL is the stream href plus a fixed suffix; on a malformed href the exception is
        // printed and the fields from that point on keep their previous values.
        try {
            manifestUrl = new URL(streamHref + "/manifest.m3u8");
            hdManifestUrl = new URL(streamHref + "/hd_manifest.m3u8");
            lowManifestUrl = new URL(streamHref + "/low_manifest.m3u8");
            streamUrl = new URL(streamHref);
            timedMetadataUrl = new URL(streamHref + "/timed_metadata_events.json");
            streamTimeEventsUrl = new URL(streamHref + "/stream_time_events.json");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region loading

    void load() throws ValidationException {

        // Stream info must come first, since loadAdSchedule and getStreamType read streamInfo; a
        // failure there propagates as ValidationException and nothing is scheduled.
        loadStreamInfo();
        loadAdSchedule();

        if (this.getStreamType() == Type.LIVE) {
            // Only live streams get heartbeats, just as only they get schedule polling.
            scheduleHeartbeats();
        }
    }

    private void configurePreRoll() {
        if (this.preRollStream != null) {
            // The pre-roll stream gets the timeline parsed with the stream info, is always typed
            // as VoD, and shares this stream's listener list object, so later addAdBreakListener
            // calls reach it too.
            this.preRollStream.cueTimeline = this.streamInfo.cueTimeline;
            this.preRollStream.streamInfo = new StreamInfo(Type.VIDEO_ON_DEMAND, 0, null, null, null);
            this.preRollStream.adBreakListeners = this.adBreakListeners;
            this.preRollStream.setOverlayContainerView(this.overlayContainer);
        }
    }

    private void loadStreamInfo() throws ValidationException {
        // Any fetch or parse failure reaches the caller as ValidationException.
        this.streamInfo = StreamLoader.fetchStreamInfo(this.streamUrl.toExternalForm());
        configurePreRoll();
    }

    private void loadAdSchedule() {
        try {
            // Live schedules refresh by rescheduling pollTask after each attempt; VoD fetches
            // once, and a failed fetch in either case leaves the previous cueTimeline in place.
            if (this.getStreamType() == Type.LIVE) {
                // In the background only the fetch is skipped; polling continues.
                if (!inBackground) {
                    try {
                        cueTimeline = StreamLoader.fetchAdSchedule(timedMetadataUrl.toExternalForm(), Type.LIVE);
                    } catch (ValidationException e) {
                        e.printStackTrace();
                    }
                }
                // The next poll is scheduled even when the fetch fails.
                scheduler.schedule(pollTask, pollIntervalSeconds, TimeUnit.SECONDS);
            } else {
                cueTimeline = StreamLoader.fetchAdSchedule(streamTimeEventsUrl.toExternalForm(), Type.VIDEO_ON_DEMAND);
            }
        } catch (ValidationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pings its URL when constructed unless in the background, and when run after the interval
     * builds the next task for the same URL, so each heartbeat chains itself at its own interval;
     * the first pings happen on the thread calling scheduleHeartbeats.
     */
    private class HeartbeatTask implements Runnable {

        private final String url;

        HeartbeatTask(String url, boolean inBackground) {
            this.url = url;

            if (!inBackground) {
                ping();
            }
        }

        /**
         * When the delay ends, run schedules a fresh task for this heartbeat only.
         */
        public void run() {
            try {
                // If no heartbeat matches this URL, nothing is scheduled and the chain ends.
                ArrayList<Heartbeat> heartbeats = streamInfo.heartbeats.get("heartbeats");
                if (heartbeats != null) {
                    for (Heartbeat beat : heartbeats) {
                        if (url.equals(beat.url)) {
                            // Constructing the next task pings now, at the end of this interval;
                            // inBackground is read at this moment.
                            scheduler.schedule(new HeartbeatTask(beat.url, inBackground), beat.interval, TimeUnit.SECONDS);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as missing heartbeat data, is printed and ends this
                // heartbeat's chain.
                e.printStackTrace();
            }
        }

        /**
         * A 404 or 410 reply reaches the listeners as expiry, with the response body as the
         * message.
         */
        public void ping() {
            try {
                StreamLoader.checkExpired(url);
            } catch (ResponseException e) {
                notifyExpired(e.getMessage());
            }
        }
    }

    /**
     * One expiry check with no rescheduling, used when the app returns to the foreground.
     */
    private class PingTask implements Runnable {

        private final String url;

        PingTask(String url) {
            this.url = url;
        }

        public void run() {
            try {
                StreamLoader.checkExpired(url);
            } catch (ResponseException e) {
                notifyExpired(e.getMessage());
            }
        }
    }

    /**
     * Schedules one task per heartbeat after its interval; each constructor pings at once on this
     * thread unless in the background.
     */
    private void scheduleHeartbeats() {
        try {
            ArrayList<Heartbeat> heartbeats = this.streamInfo.heartbeats.get("heartbeats");
            if (heartbeats != null) {
                for (Heartbeat beat : heartbeats) {
                    scheduler.schedule(new HeartbeatTask(beat.url, inBackground), beat.interval, TimeUnit.SECONDS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the scheduler; for live streams loadAdSchedule schedules it again, which keeps
     * polling going until destroy.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            loadAdSchedule();
        }
    };

    /**
     * Callbacks run on whichever thread found the expiry, such as the scheduler thread.
     */
    void notifyExpired(String message) {
        for (int i = 0; i < streamLoadedListeners.size(); i++) {
            OnStreamLoadedListener listener = streamLoadedListeners.get(i);
            listener.streamExpired(message);
        }
    }

    void notifyLoaded() {
        for (int i = 0; i < streamLoadedListeners.size(); i++) {
            OnStreamLoadedListener listener = streamLoadedListeners.get(i);
            listener.streamLoaded();
        }
    }

    void notifyFailed(String error) {
        for (int i = 0; i < streamLoadedListeners.size(); i++) {
            OnStreamLoadedListener listener = streamLoadedListeners.get(i);
            listener.streamFailed(error);
        }
    }

    /**
     * True when no ad break cue covers this second or there are no listeners; otherwise false as
     * soon as one listener declines.
     */
    private boolean shouldProcessAdBreak(int playerTimeS) {
        StreamCue cueAtTime = cueTimeline.findAdBreakCue(playerTimeS);

        if (cueAtTime != null && cueAtTime.getAdBreak() != null) {
            AdBreak adBreak = cueAtTime.getAdBreak();

            boolean proceed = true;
            for (int i = 0; i < adBreakListeners.size(); i++) {
                AdBreakListener listener = adBreakListeners.get(i);

                // once a listener declines, the remaining listeners are not asked
                proceed = proceed ? listener.streamShouldProcessAdBreak(adBreak) : false;
            }

            return proceed;
        } else {
            return true;
        }
    }

    private void notifyAdBreakProgress(AdBreak adBreak, Integer playerTimeS) {
        for (int i = 0; i < adBreakListeners.size(); i++) {
            AdBreakListener listener = adBreakListeners.get(i);

            // Seconds left in the break; e.g. start 60 and duration 30 at second 75 give 15, and
            // exactly 0 marks the break watched before the listener is told.
            Integer adBreakTimeRemaining = (adBreak.getStartTime() + adBreak.getDuration()) - playerTimeS;

            // assume watched
            if (adBreakTimeRemaining == 0) {
                adBreak.setUnwatched(false);
            }

            listener.adBreakProgressed(adBreak, adBreakTimeRemaining);
        }
    }

    private void notifyAdEvent(AdEvent adEvent) {
        for (int i = 0; i < adBreakListeners.size(); i++) {
            AdBreakListener listener = adBreakListeners.get(i);
            listener.adEventStarted(adEvent);
        }
    }

    private void showOverlay(ClickThrough overlay, Integer playerTimeS) {
        // The previous overlay is hidden only when a different one replaces it; the same overlay
        // is shown again each second with its shrinking time left, e.g. start 120 and duration 15
        // at second 130 give 5.
        if (currentOverlay != null && currentOverlay != overlay) {
            currentOverlay.hide(overlayContainer);
        }

        currentOverlay = overlay;
        currentOverlay.attachSession(session);
        int overlayExpireTime = overlay.getStartTime() + overlay.getDuration() - playerTimeS;
        overlay.show(overlayContainer, overlayExpireTime);
    }


    //region beacons

    private void sendStartBeacons() {
        // A missing "start" list comes back as null, which fireBeacons ignores.
        if (this.streamInfo == null) {
            return;
        }

        ArrayList<String> beacons = this.streamInfo.trackingUrls.get("start");
        StreamHelper.fireBeacons(session, beacons);
    }

    private void sendCompleteBeacons() {
        // A missing "complete" list is ignored the same way.
        if (this.streamInfo == null) {
            return;
        }

        ArrayList<String> beacons = this.streamInfo.trackingUrls.get("complete");
        StreamHelper.fireBeacons(session, beacons);
    }

    //endregion

    //endregion

    public enum Type {
        VIDEO_ON_DEMAND,
        LIVE;

        /**
         * Only exactly "vod" maps to VoD; any other string, case variants included, counts as
         * live, and a null string throws.
         */
        public static Type fromString(String type) {
            return type.equals("vod") ? VIDEO_ON_DEMAND : LIVE;
        }
    }
}
