package com.obrirel.apps.cnet.videoplayer;

import android.content.Context;
import android.util.Log;

import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.track.dao.Tracker;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.elrito.android.utils.LogUtil;
import com.crashlytics.android.Crashlytics;
import com.obrirel.apps.cnet.analytics.TrackActionBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTracker implements Tracker {

    private String playerId;
    /**
     * Each flag records whether the 25, 50 or 75 percent milestone has already been reported for
     * the current item, so each one fires at most once.
     */
    private Boolean[] videoQuartileReached = {false, false, false};

    /**
     * Stores the id of the player this tracker works with.
     *
     * @param playerId Unique id of the player currently in use
     * @param context  The context where this tracker instance is running
     */
    @Override
    public void initialize(final String playerId, final Context context) {
        this.playerId = playerId;
    }

    /**
     * Tracks ad and video start, completion and quartile progress.
     *
     * @param parameterMap    Map of key/value pairs to be added to each beacon/request send
     * @param uvpEvent        Event that caused the request to be send
     * @param applicationData Players current ApplicationData object
     * @param sessionData     Players current SessionData object
     * @param videoData       VideoData object for the video currently loaded in the player
     *
     * @return always true
     */
    @Override
    public boolean send(final Map<String, Object> parameterMap, final UVPEvent uvpEvent,
            final ApplicationData applicationData, final SessionData sessionData,
            final VideoData videoData) {

        // The type and subtype codes are the player's event ids, matching the
        // subscriptions returned by getEventSubscriptions. Other subtypes fall through and are not
        // tracked.
        switch (uvpEvent.getType()) {
            case UVPEvent.EVENT_AD:
                switch (uvpEvent.getSubType()) {
                    case UVPEvent.EVENT_SUB_START: {
                        // Starting an ad clears the quartile flags, so the ad's own progress
                        // events can report milestones again.
                        videoQuartileReached = new Boolean[]{false, false, false};
                        // The cast unboxes the total time metadata to a long. A missing value would throw a
                        // NullPointerException, and a value that is not a Long would throw a
                        // ClassCastException.
                        final long totalTime = (long) videoData.getMetadata(VideoData.METADATA_TOTAL_TIME);
                        // The anonymous HashMap copies the caller's map and adds this event's
                        // keys, so parameterMap itself is never modified.
                        Map<String, Object> contextDataTemp = new HashMap<String, Object>() {
                            {
                                putAll(parameterMap);
                                put("cnet.videoAdTime", totalTime);
                            }
                        };
                        new TrackActionBuilder("cnet.videoAdStart").track(contextDataTemp);
                        break;
                    }
                    case UVPEvent.EVENT_SUB_END:
                        new TrackActionBuilder("cnet.videoAdComplete").track(parameterMap);
                        break;
                }
                break;
            case UVPEvent.EVENT_CONTENT:
                switch (uvpEvent.getSubType()) {
                    case UVPEvent.EVENT_SUB_START: {
                        // Content start clears the quartile flags again, because an ad played
                        // before it may have set them.
                        videoQuartileReached = new Boolean[]{false, false, false};
                        final long totalTime = (long) videoData.getMetadata(VideoData.METADATA_TOTAL_TIME);
                        Map<String, Object> contextDataTemp = new HashMap<String, Object>() {
                            {
                                putAll(parameterMap);
                                put("cnet.videoSegments", "1:M:0-25");
                                put("cnet.videoPlayTime", totalTime);
                            }
                        };
                        new TrackActionBuilder("cnet.videoPlayStart").track(contextDataTemp);
                        break;
                    }
                    case UVPEvent.EVENT_SUB_END:
                        new TrackActionBuilder("cnet.videoPlayComplete").track(parameterMap);
                        break;
                }
                break;
            case UVPEvent.EVENT_PROGRESS:
                try {
                    Boolean isAd = videoData.getAdFlag();
                    long playerPosition = UVPAPI.getInstance().getPlayerPosition(this.playerId);
                    // The total is checked to be positive before dividing, so the percentage never
                    // divides by zero.
                    long totalTime = (long) videoData.getMetadata(VideoData.METADATA_TOTAL_TIME);
                    Log.v(LogUtil.getTag(), "isAd = " + isAd);
                    Log.v(LogUtil.getTag(), "playerPosition = " + playerPosition);
                    Log.v(LogUtil.getTag(), "totalTime = " + totalTime);
                    if (0 < totalTime) {
                        // Integer percentage, for example position 30000 of total 120000 gives 25.
                        long percentComplete = ((100 * playerPosition) / totalTime);
                        // Only one milestone can fire per progress event. If a jump skips past 50
                        // percent, the 25 percent milestone is never sent, because its upper bound
                        // is not met.
                        if ((percentComplete >= 25) && (percentComplete < 50) && (videoQuartileReached[0] == false)) {
                            videoQuartileReached[0] = true;
                            Map<String, Object> contextDataTemp = new HashMap<String, Object>() {
                                {
                                    putAll(parameterMap);
                                    put("cnet.videoSegments", "2:M:25-50");
                                }
                            };
                            // isAd is a Boolean that is unboxed here, so a null ad flag would
                            // throw a NullPointerException.
                            new TrackActionBuilder(isAd ? "cnet.videoAd25Percent" : "cnet.videoPlay25Percent").track(contextDataTemp);
                        } else if ((percentComplete >= 50) && (percentComplete < 75) && (videoQuartileReached[1] == false)) {
                            videoQuartileReached[1] = true;
                            Map<String, Object> contextDataTemp = new HashMap<String, Object>() {
                                {
                                    putAll(parameterMap);
                                    put("cnet.videoSegments", "3:M:50-75");
                                }
                            };
                            new TrackActionBuilder(isAd ? "cnet.videoAd50Percent" : "cnet.videoPlay50Percent").track(contextDataTemp);
                        } else if ((percentComplete >= 75) && (videoQuartileReached[2] == false)) {
                            videoQuartileReached[2] = true;
                            Map<String, Object> contextDataTemp = new HashMap<String, Object>() {
                                {
                                    putAll(parameterMap);
                                    put("cnet.videoSegments", "4:M:75-100");
                                }
                            };
                            new TrackActionBuilder(isAd ? "cnet.videoAd75Percent" : "cnet.videoPlay75Percent").track(contextDataTemp);
                        }
                    }
                } catch (UVPAPIException e) {
                    Crashlytics.logException(e);
                    Log.e(LogUtil.getTag(), "send error: " + e.getMessage());
                }
                break;
        }
        // The return value does not depend on whether tracking succeeded, because API errors are
        // logged and not passed on.
        return true;
    }

    /**
     * @return List of UVPAPI event types that this tracker wants to receive
     */
    @Override
    public List<Integer> getEventSubscriptions() {
        return Arrays.asList(UVPEvent.EVENT_AD, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_PROGRESS);
    }

    /**
     * Not used
     */
    @Override
    public void start() {

    }

    /**
     * Not used
     */
    @Override
    public void stop() {

    }
}
