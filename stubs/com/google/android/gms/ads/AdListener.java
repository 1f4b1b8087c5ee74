// Stand-in for Google Mobile Ads' AdListener: the callbacks an ad view reports to (empty by default).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
