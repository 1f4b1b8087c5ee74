/*
 * Bridges the platform media controller to the UVPAPI singleton for one player id, keeping only
 * the full-screen flag locally. A seek passes through seekTo, which clamps the position, resets ad
 * played state and then lets seekAd move the target to the start of an ad pod. Most API failures
 * become 0, false or an error log entry.
 */
package com.galsavio.android.uvp.player.controls.dao;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

/**
 * The implementation of the MediaController.PlayerControl
 */
public class VideoPlayerControl implements PlayerControl {
    private static final String TAG = VideoPlayerControl.class.getName();

    private final String playerId;
    private boolean fullScreenFlag;

    public VideoPlayerControl(String playerId) {
        this.playerId = playerId;
        this.fullScreenFlag = false;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Seeking either way is refused while the player reports a live stream.
        return !UVPAPI.getInstance().isLive(playerId);
    }

    @Override
    public boolean canSeekForward() {
        return !UVPAPI.getInstance().isLive(playerId);
    }

    @Override
    public int getAudioSessionId() {
        // Callers must not depend on an audio session id from this control.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
        try {
            return UVPAPI.getInstance().getBufferPercentage(playerId);
        } catch (UVPAPIException apie) {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        try {
            return (int) UVPAPI.getInstance().getPlayerPosition(playerId);
        } catch (UVPAPIException apie) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        long duration = UVPAPI.getInstance().getDuration(playerId);

        if (duration > 0) {
            return (int) duration;
        } else {
            // fall back to the duration from the video metadata
            if (UVPAPI.getInstance().getVideoData(playerId).getMetadata(VideoData.METADATA_TOTAL_TIME) != null) {
                // The total-time metadata entry must hold a Long for this cast to succeed.
                long duration_ = (Long) UVPAPI.getInstance().getVideoData(playerId).getMetadata(VideoData.METADATA_TOTAL_TIME);
                return (int) duration_;
            } else {
                return 0;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return UVPAPI.getInstance().isPlaying(playerId);
        } catch (UVPAPIException apie) {
            return false;
        }
    }

    @Override
    public void start() {
        try {
            UVPAPI.getInstance().play(playerId, true);
        } catch (UVPAPIException apie) {
            LogManager.getInstance().error(TAG,
                    Util.concatenate("Exception: ", apie.getMessage()));
        }
    }

    @Override
    public void pause() {
        try {
            UVPAPI.getInstance().pause(playerId, true);
        } catch (UVPAPIException apie) {
            LogManager.getInstance().error(TAG,
                    Util.concatenate("Exception: ", apie.getMessage()));
        }
    }

    /**
     * Returns the first ad, in getAds order, sharing the given ad's pod index, or the given ad if
     * no match is found or the API throws. For two pod-2 ads starting at 30000 and 45000, passing
     * the second returns the first.
     */
    private VideoAd seekToBeginOfPod(VideoAd videoAd) {
        if (videoAd != null) {
            try {
                int podIndex = videoAd.getPod();

                for (VideoAd x : UVPAPI.getInstance().getAds(playerId)) {
                    if (x.getPod() == podIndex) {
                        videoAd = x;
                        break;
                    }
                }
            } catch (UVPAPIException apie) {
            }
        }

        return videoAd;
    }

    @Override
    public int seekAd(int seekPos) {
        try {
            if (UVPAPI.getInstance().getAds(playerId).size() > 0) {
                VideoAd seekToAd = null;

                // seek to ad pod before seek position if inside an ad
                for (VideoAd videoAd : UVPAPI.getInstance().getAds(playerId)) {
                    // Both bounds are inclusive. With an ad at 10000 to 15000 and a seek to 12000,
                    // the result is the start of that ad's pod, 10000.
                    if (seekPos >= videoAd.getStartTime() && seekPos <= videoAd.getEndTime()) {
                        seekToAd = seekToBeginOfPod(videoAd);

                        seekPos = (int) seekToAd.getStartTime();
                        return seekPos;
                    }
                }

                // need to play ads between current position and the seeked position
                for (VideoAd x : UVPAPI.getInstance().getAds(playerId)) {
                    // Every unplayed ad ending at or before the target overwrites seekToAd, so the
                    // last match in list order wins. With unplayed ads ending at 20000 and 50000,
                    // a seek to 60000 picks the second.
                    if (seekPos >= x.getEndTime() && !x.isPlayed()) {
                        seekToAd = x;
                    }
                }

                if (seekToAd != null) {
                    seekPos = (int) seekToBeginOfPod(seekToAd).getStartTime();
                }
            }
        } catch (UVPAPIException apie) {
        }

        return seekPos;
    }

    @Override
    public void seekTo(int pos) {
        // Clamps to the range 0 to getDuration(), so -500 becomes 0 and 90000 with a 60000
        // duration becomes 60000. A duration of 0 sends every seek to 0.
        long seekPos = Math.min(Math.max(0, pos), getDuration());

        try {
            // Runs before seekAd, which reads each ad's played flag when choosing a target.
            UVPAPI.getInstance().resetAdPlayed(playerId, seekPos);
            UVPAPI.getInstance().seekTo(playerId, seekAd((int) seekPos), true);
        } catch (UVPAPIException apie) {
            LogManager.getInstance().error(TAG,
                    Util.concatenate("Exception: ", apie.getMessage()));
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreenFlag;
    }

    @Override
    public void setFullScreen(boolean fullScreenFlag) {
        this.fullScreenFlag = fullScreenFlag;
    }
}
