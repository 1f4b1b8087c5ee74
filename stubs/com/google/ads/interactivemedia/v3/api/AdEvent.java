// Stand-in for Google IMA's AdEvent: an ad lifecycle event and its listener type.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, CUEPOINTS_CHANGED,
        AD_BREAK_STARTED, AD_BREAK_ENDED, STARTED, COMPLETED
    }

    AdEventType getType();

    Ad getAd();
}
