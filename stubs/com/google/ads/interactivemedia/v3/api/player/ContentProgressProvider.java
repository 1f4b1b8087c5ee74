// Stand-in for Google IMA's ContentProgressProvider: reports where content playback is.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
