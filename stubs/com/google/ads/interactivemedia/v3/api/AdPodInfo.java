// Stand-in for Google IMA's AdPodInfo: where an ad sits in its pod.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {

    int getPodIndex();

    int getAdPosition();
}
