// Stand-in for Google IMA's AdErrorEvent: an ad failure and its listener type.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdError getError();

    Object getUserRequestContext();
}
