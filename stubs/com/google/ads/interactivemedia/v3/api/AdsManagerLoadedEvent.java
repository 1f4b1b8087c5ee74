// Stand-in for Google IMA's AdsManagerLoadedEvent: delivered when ads or a stream load (never, with
// the stand-in loader).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();

    StreamManager getStreamManager();
}
