// Stand-in for Google IMA's Ad: what is known of one ad.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {

    String getAdId();

    /** Seconds. */
    double getDuration();

    String getTitle();

    AdPodInfo getAdPodInfo();
}
