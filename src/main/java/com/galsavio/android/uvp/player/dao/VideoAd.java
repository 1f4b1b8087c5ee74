/*
 * Models one inserted ad: its pod index, start time and duration are fixed at creation, while
 * ordering, click-through, title, id, played state, a single tracking object and media URLs keyed
 * by bit rate can be changed afterwards.
 */
package com.galsavio.android.uvp.player.dao;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class VideoAd {
    private final int pod;
    /**
     * number and podPos are not set by the constructor and stay 0 until their setters are called.
     */
    private int number;
    private int podPos;
    private final long startTime;
    private final long duration;
    private final Map<Integer,String> adUrlMap;
    private VideoAdTracking videoAdTracking;
    private String clickThrough;
    private boolean playedFlag;
    private String title;
    private String adId;

    @SuppressLint("UseSparseArrays")
    public VideoAd(int pod, long startTime, long duration) {
        this.pod = pod;
        this.startTime = startTime;
        this.duration = duration;
        this.adUrlMap = new HashMap<Integer, String>();
        // String fields start empty rather than null, but tracking stays null until addTracking,
        // so callers of getTracking must handle null.
        this.videoAdTracking = null;
        this.clickThrough = "";
        this.playedFlag = false;
        this.title = "";
        this.adId = "";

        return;
    }

    /**
     * Replaces any earlier tracking object rather than adding to it.
     */
    public void addTracking(VideoAdTracking tracking) {
        this.videoAdTracking = tracking;
    }

    public VideoAdTracking getTracking() {
        return this.videoAdTracking;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setAdId(String id) {
        this.adId = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPlayed() {
        return this.playedFlag;
    }

    public void setPlayed(boolean playedFlag) {
        this.playedFlag = playedFlag;
    }

    public String getClickThrough() {
        return this.clickThrough;
    }

    public void setClickThrough(String urlStr) {
        this.clickThrough = urlStr;
    }

    public int getPod() {
        return this.pod;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int num) {
        this.number = num;
    }

    public int getPodPos() {
        return this.podPos;
    }

    public void setPodPos(int pos) {
        this.podPos = pos;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * End is derived as start plus duration in the same unit, e.g. start 30000 and duration 15000
     * give 45000.
     */
    public long getEndTime() {
        return this.startTime + this.duration;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * One URL per bit rate: adding a second URL for the same bit rate replaces the first.
     */
    public void addAdUrl(Integer bitRate, String url) {
        this.adUrlMap.put(bitRate, url);

        return;
    }

    public Map<Integer,String> getAdUrls() {
        return this.adUrlMap;
    }

}
