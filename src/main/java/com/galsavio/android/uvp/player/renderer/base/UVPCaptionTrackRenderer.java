package com.galsavio.android.uvp.player.renderer.base;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.text.eia608.Eia608TrackRenderer;

/**
 * Wraps an EIA-608 renderer rather than subclassing it, so callers must go through getRenderer to
 * hand it to the player.
 */
public class UVPCaptionTrackRenderer {
    private static final String TAG = UVPCaptionTrackRenderer.class.getName();

    private final Eia608TrackRenderer eia608TrackRenderer;

    /**
     * Instantiates a new UVP caption track renderer class.
     *
     * @param source                A {@link SampleSource} to read from.
     * @param textRenderer          The text renderer.
     * @param textRendererLooper    The looper associated with the thread on which textRenderer should be invoked.
     *                              If the renderer makes use of standard Android UI components, then this should
     *                              normally be the looper associated with your application's main thread, which can be
     *                              obtained using {@link Activity#getMainLooper()}. Null may be passed if the renderer
     *                              should be invoked directly on the player's internal playback thread.
     */
    public UVPCaptionTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        // Built once here; a null looper makes caption output run on the playback thread instead
        // of the given looper's thread.
        eia608TrackRenderer = new Eia608TrackRenderer(source,textRenderer,textRendererLooper);
    }
    /**
     * Returns the filled instance of {@link TrackRenderer}.
     * @return The filled instance of {@link TrackRenderer}.
     */
    public TrackRenderer getRenderer(){
        // Always the same instance, so repeated calls must not register it with more than one
        // player.
        return eia608TrackRenderer;
    }
}
