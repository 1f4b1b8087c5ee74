package com.galsavio.android.uvp.player.vr;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Small OpenGL ES 2.0 helpers for the 360 player; they run on the thread whose EGL context is
 * current.
 */
public final class GLHelpers {

    private GLHelpers() {
    }

    /**
     * Creates a texture for the video decoder to write into (GL_TEXTURE_EXTERNAL_OES), with linear
     * filtering and clamped edges.
     */
    public static int generateExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // External textures have no mipmaps, so only GL_LINEAR or GL_NEAREST are valid
        // minification filters.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // One check covers all four parameter calls, and a failure names glTexParameteri without
        // saying which call failed.
        checkGlError("glTexParameteri");
        return textures[0];
    }

    /**
     * Throws if the last GL calls left an error, naming the operation.
     */
    public static void checkGlError(String operation) {
        // glGetError returns one error flag per call, so only one of several pending errors shows
        // up here.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError " + error);
        }
    }
}
