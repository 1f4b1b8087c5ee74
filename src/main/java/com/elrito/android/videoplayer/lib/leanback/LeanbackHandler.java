/*
 * Extends the default handler so that the leanback player activity is the one named and launched.
 * It also remembers the last video passed to play, so the overlay fragment can read it back
 * through getCurrentVideo.
 */
package com.elrito.android.videoplayer.lib.leanback;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.support.v17.leanback.widget.ArrayObjectAdapter;

import com.elrito.android.videoplayer.lib.DefaultHandler;
import com.elrito.android.videoplayer.lib.Handler;
import com.elrito.android.videoplayer.lib.Video;

public class LeanbackHandler extends DefaultHandler {

  /**
   * Null until play is first called; each later call replaces it.
   */
  private Video currentVideo;

  @Override public String getPlayerId() {
    return PlayerActivity.ID;
  }

  @Override public String getPlayerClassName() {
    return PlayerActivity.class.getName();
  }

  public Video getCurrentVideo() {
    return currentVideo;
  }

  @Override public void play(@NonNull final Activity activity, @NonNull final Video video) {
    currentVideo = video;
    super.play(activity, video);
  }

  /**
   * The overlay fragment casts the registered listener to this type, so a listener of another type
   * makes it throw. Either method may return null to leave out the related row or the custom
   * description.
   */
  public interface Listener extends Handler.Listener {
    @Nullable ArrayObjectAdapter getPlaybackOverlayRelatedVideosAdapter(final Video video);

    @Nullable AbstractDetailsDescriptionPresenter getDetailsDescriptionPresenter(Video video);
  }
}
