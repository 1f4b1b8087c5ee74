// Stand-in for Google IMA's StreamRequest: a request for a stream with inserted ads.
package com.google.ads.interactivemedia.v3.api;

import java.util.HashMap;

public final class StreamRequest {

    private final String description;
    private HashMap<String, String> adTagParameters;
    private boolean prerollRequested;

    StreamRequest(String description) {
        this.description = description;
    }

    String getDescription() {
        return description;
    }

    public void setAdTagParameters(HashMap<String, String> adTagParameters) {
        this.adTagParameters = adTagParameters;
    }

    public void setPrerollRequested(boolean prerollRequested) {
        this.prerollRequested = prerollRequested;
    }
}
