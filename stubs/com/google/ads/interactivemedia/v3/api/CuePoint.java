// Stand-in for Google IMA's CuePoint: an ad break's span in a stream (seconds).
package com.google.ads.interactivemedia.v3.api;

public interface CuePoint {

    double getStartTime();

    double getEndTime();
}
