// Stand-in for Google IMA's AdsLoader. No ad is ever served: each ad or stream request ends, on the
// main thread after the current task, in a LOAD AdErrorEvent given to the error listeners
// registered by then, so the caller's no-ad path (content) runs.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsLoader {

    private static final String TAG = "IMA";

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final ImaSdkSettings settings;
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AdsLoader(ImaSdkSettings settings) {
        this.settings = settings;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        // Loaded listeners are kept but never called here, whereas IMA calls them when an ad
        // response loads into an AdsManager.
        loadedListeners.remove(listener);
    }

    public void requestAds(AdsRequest request) {
        fail("No ad for tag " + request.getAdTagUrl() + ": the ad server stand-in serves none");
    }

    public void requestStream(StreamRequest request) {
        fail("No stream for " + request.getDescription() + ": the ad server stand-in serves none");
    }

    /**
     * Only logs here; IMA uses this call to play any post-roll ads.
     */
    public void contentComplete() {
        Log.d(TAG, "content complete");
    }

    private void fail(String message) {
        Log.d(TAG, message + " (" + settings + ")");
        final AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.INTERNAL_ERROR, message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdErrorEvent event = new AdErrorEvent() {
                    @Override
                    public AdError getError() {
                        return error;
                    }

                    @Override
                    public Object getUserRequestContext() {
                        return null;
                    }
                };
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(event);
                }
            }
        });
    }
}
