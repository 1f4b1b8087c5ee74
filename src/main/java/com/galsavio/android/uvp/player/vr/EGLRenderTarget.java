/*
 * Owns the EGL display, context and window surface that GL drawing targets. createRenderSurface
 * initialises the default display, picks an RGBA 8888 OpenGL ES 2.0 config, creates the context
 * and a window surface over the SurfaceTexture, and makes them current. makeCurrent and
 * swapBuffers use the stored handles, so they need a successful createRenderSurface first. release
 * unbinds and destroys the handles in reverse order, then resets every field to its EGL_NO_ value,
 * so hasNoValidContext is true again and release can be repeated.
 */
package com.galsavio.android.uvp.player.vr;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

/**
 * The EGL display, context and window surface the 360 player draws into: an OpenGL ES 2.0
 * context over the view's SurfaceTexture. Used from the renderer thread only.
 */
public class EGLRenderTarget {

    private static final String TAG = EGLRenderTarget.class.getSimpleName();

    private final String playerId;
    private final VideoData videoData;
    /**
     * All three handles start as their EGL_NO_ values, so release() before createRenderSurface
     * skips the teardown and hasNoValidContext() returns true.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public EGLRenderTarget(String playerId, VideoData videoData) {
        this.playerId = playerId;
        this.videoData = videoData;
    }

    /**
     * True before creation, after release(), or when eglCreateContext returned no context.
     */
    public boolean hasNoValidContext() {
        return context == null || context == EGL14.EGL_NO_CONTEXT;
    }

    /**
     * Sets up EGL on the texture and makes the new context current.
     */
    public void createRenderSurface(SurfaceTexture surfaceTexture) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version into index 0 and the minor version into index 1;
        // both are used only in the debug log.
        int[] version = new int[2];
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("Cannot initialise EGL");
        }
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        // At most one config is requested; a count of 0 means no config matched the attributes.
        if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0) || configCount[0] == 0) {
            throw new IllegalStateException("No EGL config for OpenGL ES 2.0");
        }
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // The context is created with no shared context and with client version 2.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        if (hasNoValidContext()) {
            throw new IllegalStateException("Cannot create EGL context");
        }
        // The attribute list holds only its terminator, so the surface uses default attributes.
        surface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("Cannot create EGL window surface");
        }
        // The context must be current on the calling thread before GL calls draw into this
        // surface.
        makeCurrent();
        if (UVPAPI.getInstance().isDebugMode()) {
            LogManager.getInstance().debug(TAG, Util.concatenate("EGL ", version[0], ".", version[1], " ready for ", playerId));
        }
    }

    public void makeCurrent() {
        // This throws on failure without reading the EGL error code.
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new IllegalStateException("eglMakeCurrent failed");
        }
    }

    public void swapBuffers() {
        // The boolean result of the swap is ignored.
        EGL14.eglSwapBuffers(display, surface);
    }

    public void release() {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            // Unbinding first means the destroy calls below free a surface and context that are no
            // longer current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (!hasNoValidContext()) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
        // The fields are reset even when the display was never set up.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
