package com.galsavio.android.uvp.player.vr;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Draws the decoded 360 frame for the 360 player. This version does not map the frame onto a
 * sphere: it only clears the viewport each frame (to black), so the player's render loop runs.
 */
public class SphericalSceneRenderer {

    private final Context context;

    public SphericalSceneRenderer(Context context) {
        this.context = context;
    }

    /**
     * One frame over the whole view (both halves when stereoscopic).
     */
    public void onDrawFrame(int textureId, float[] textureMatrix, float[] modelMatrix, float[] viewMatrix,
            float[] projectionMatrix, boolean stereoscopic, int width, int height) {
        clear(width, height);
    }

    /**
     * One frame of 3D (left/right eye) content.
     */
    public void onDrawFrame3D(int textureId, float[] textureMatrix, float[] modelMatrix, float[] viewMatrix,
            float[] projectionMatrix, int width, int height) {
        clear(width, height);
    }

    /**
     * There is nothing to free, since this renderer creates no GL objects.
     */
    public void release() {
    }

    private void clear(int width, int height) {
        // The viewport is set each frame so a resized view is fully covered. The clear colour is
        // the context's current one, which is black (0, 0, 0, 0) unless changed.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
