// Stand-in for Google Mobile Ads' PublisherAdView (DFP): a plain, empty view that keeps its ad unit id
// and sizes; loadAd fetches nothing and reports the failure (no fill) to its listener on the main
// thread, so the app's no-ad paths run.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    private static final String TAG = "Ads";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    /** The ad unit id can be set once only. */
    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on PublisherAdView.");
        }
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes == null || adSizes.length == 0) {
            throw new IllegalArgumentException("The supported ad sizes must contain at least one valid ad size.");
        }
        this.adSizes = adSizes.clone();
    }

    /** The first of the sizes set, or null. */
    public AdSize getAdSize() {
        return adSizes == null ? null : adSizes[0];
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        if (adUnitId == null || adSizes == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        Log.d(TAG, "loadAd " + adUnitId + " " + getAdSize() + ": no ad service here, no fill");
        // Unlike the library, no request is sent: every load reports no fill on the main thread,
        // and nothing is reported once destroyed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
