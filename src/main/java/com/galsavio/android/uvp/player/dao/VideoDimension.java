/*
 * Immutable record of a video frame's height, width, unapplied rotation in degrees and pixel
 * aspect ratio, with toString for logging.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

public class VideoDimension {
    private final int height;
    private final int width;
    private final int unAppliedRotationDegrees;
    private final float pixelAspectRatio;

    /**
     * Height comes before width in the parameters, while toString passes width first; e.g. (720,
     * 1280, 90, 1.0f) is joined from 1280, "x", 720, then 90 and 1.0.
     */
    public VideoDimension(int height, int width, int unAppliedRotationDegrees, float pixelAspectRatio) {
        this.height = height;
        this.width = width;
        this.unAppliedRotationDegrees = unAppliedRotationDegrees;
        this.pixelAspectRatio = pixelAspectRatio;

        return;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getUnAppliedRotationDegrees() {
        return this.unAppliedRotationDegrees;
    }

    public float getPixelAspectRatio() {
        return this.pixelAspectRatio;
    }

    @Override
    public String toString() {
        return Util.concatenate(this.width, "x", this.height, ",", this.unAppliedRotationDegrees, ",", this.pixelAspectRatio);
    }

}
