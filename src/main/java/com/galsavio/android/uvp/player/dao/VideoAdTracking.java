/*
 * Collects ad tracking URLs grouped by event kind (impression, start, quartiles, end), keeping
 * every URL added for a kind in insertion order.
 */
package com.galsavio.android.uvp.player.dao;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdTracking {
    public static final int IMPRESSION = 0;
    public static final int START = 1;
    public static final int FIRST_QUARTILE = 2;
    public static final int MID = 3;
    public static final int THIRD_QUARTILE = 4;
    public static final int END = 5;

    private final Map<Integer,List<String>> trackingMap;

    @SuppressLint("UseSparseArrays")
    public VideoAdTracking() {
        this.trackingMap = new HashMap<Integer,List<String>>();

        return;
    }

    public void addUrl(int type, String url) {
        // The list for a kind is created on first use, so duplicate URLs are kept, and getUrls
        // returns null, not an empty list, for a kind never added.
        List<String> urlList = this.trackingMap.get(type);
        if(urlList == null) {
            urlList = new ArrayList<String>();

            this.trackingMap.put(type, urlList);
        }

        urlList.add(url);

        return;
    }

    public List<String> getUrls(int type) {
        return this.trackingMap.get(type);
    }

}
