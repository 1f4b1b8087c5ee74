// Stand-in for Google IMA's AdDisplayContainer: the player and view ads would be shown with.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class AdDisplayContainer {

    private VideoAdPlayer player;
    private ViewGroup adContainer;

    AdDisplayContainer() {
    }

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }
}
