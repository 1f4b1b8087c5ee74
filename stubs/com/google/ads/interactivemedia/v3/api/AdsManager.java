// Stand-in for Google IMA's AdsManager: plays loaded ads.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface AdsManager {

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void destroy();

    /** Seconds into the content. */
    List<Float> getAdCuePoints();
}
