package com.galsavio.android.uvp.player.renderer.dao;

import com.galsavio.android.uvp.player.core.VideoPlayer;

/**
 * A builder for the renderers of a player.
 *
 * <p>Renderers can also be constructed individually. Other implementations of this interface
 * can be written and passed in to supply custom renderers.</p>
 */
public interface RendererBuilder {
    /**
     * Value is in milliseconds, 5000 meaning five seconds, as expected by the ExoPlayer video
     * renderer's joining time.
     */
    int ALLOWED_JOINING_TIME = 5000;
    /**
     * Dropped frames are reported to listeners after 50 accumulate.
     */
    int MAX_DROPPED_FRAMES_TO_NOTIFY = 50;
    String BASE_PARAM_TAG = "baseParam";

    /**
     * Builds the renderers for the given player.
     * @param player The instance of {@link VideoPlayer}.
     */
    void buildRenderers(VideoPlayer player);

    /**
     * Cancels building the renderers.
     */
    void cancel();

}
