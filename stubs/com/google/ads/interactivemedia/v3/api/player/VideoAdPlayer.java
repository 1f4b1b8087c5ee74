// Stand-in for Google IMA's VideoAdPlayer: the app's player that ads would be played in.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onPlay();

        void onVolumeChanged(int percentage);

        void onPause();

        void onResume();

        void onEnded();

        void onError();
    }

    void playAd();

    void loadAd(String url);

    void stopAd();

    void pauseAd();

    void resumeAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();
}
