// Stand-in for Google IMA's StreamManager: the ads of a dynamically inserted stream.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface StreamManager {

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void destroy();

    List<CuePoint> getCuePoints();
}
