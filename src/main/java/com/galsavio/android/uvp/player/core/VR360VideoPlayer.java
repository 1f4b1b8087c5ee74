/*
 * Plays a 360-degree video in a TextureView by decoding into an OpenGL external texture and
 * drawing it onto a sphere from a dedicated render thread. setVideoData reads the stereoscopic and
 * 3D flags, installs the surface listener and marks the view ready to play. When the view's
 * SurfaceTexture appears, a RendererThread is started and sent MSG_SURFACE_AVAILABLE, which sets
 * up EGL, the matrices and the scene renderer, then creates the internal VideoPlayer on a decode
 * Surface. On each vsync the thread redraws if a new video frame or a viewpoint change is pending.
 * release tears down the player, posts MSG_SURFACE_DESTROYED and quits the thread.
 */
package com.galsavio.android.uvp.player.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Surface;
import android.view.TextureView;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.vr.EGLRenderTarget;
import com.galsavio.android.uvp.player.vr.GLHelpers;
import com.galsavio.android.uvp.player.vr.SphericalSceneRenderer;

/**
 * Playback calls such as play, pause, seek and stop reach the internal player only after
 * prepareVideo has created it; before that they do nothing.
 */
public class VR360VideoPlayer extends TextureView implements VideoPlayerInterface, EventHandler {

    public static final int MIN_SDK = Build.VERSION_CODES.JELLY_BEAN_MR1;
    /**
     * Both movement types drive the same yaw/pitch mapping in updateViewport; any other value
     * leaves both angles at zero, which puts the eye at (0, 100, 0).
     */
    public static final int MOVEMENT_TYPE_GESTURE = 1;
    public static final int MOVEMENT_TYPE_SENSOR = 2;
    /**
     * Message codes handled by the render thread's Handler, which exists only after
     * RendererThread.start() has returned.
     */
    private static final int MSG_SURFACE_AVAILABLE = 1;
    private static final int MSG_SURFACE_DESTROYED = 2;
    private static final String TAG = VR360VideoPlayer.class.getSimpleName();
    private static final String RENDER_THREAD_NAME = "VR360VideoPlayer.VR360RendererThread.NAME";
    /**
     * Frames drawn in the current one-second window and the wall-clock start of that window, which
     * onVSync uses to publish a frame rate.
     */
    private int frameCount;
    private long frameRateCounterStart;

    /**
     * Owns the EGL context and all GL work. Because GL calls must run on the thread holding the
     * context, setup and teardown arrive as messages, and drawing runs from Choreographer
     * callbacks on this thread's looper.
     */
    private class RendererThread extends HandlerThread {

        /**
         * The model matrix is rotated by this angle about the X axis once, at setup.
         */
        private static final float INITIAL_PITCH_DEGREES = 90f;
        /**
         * Vertical field of view in degrees and the clip planes for the projection; the eye sits
         * 100 units from the origin, well inside Z_FAR.
         */
        private static final float FOVY = 70;
        private static final float Z_NEAR = 1f;
        private static final float Z_FAR = 1000;
        private static final String GLVIEWPORT_TAG = "glViewPort";
        private Handler handler;
        private SurfaceTexture videoSurfaceTexture;
        /**
         * Set by the frame listener or by onMove, and cleared after a draw; onVSync skips drawing
         * while both are false.
         */
        private boolean frameAvailable;
        private boolean pendingViewportUpdate;
        private final Choreographer.FrameCallback frameCallback = new ChoreographerCallback();
        private final float[] videoTextureMatrix = new float[16];
        private final float[] modelMatrix = new float[16];
        private final float[] viewMatrix = new float[16];
        private final float[] projectionMatrix = new float[16];
        /**
         * Eye position (x, y, z) passed to setLookAtM, not a GL viewport rectangle.
         */
        private final float[] viewport = new float[3];
        private float pitch;
        private float yaw;
        /**
         * -1 marks that no external texture is allocated; onSurfaceDestroyed deletes the texture
         * only when it is set.
         */
        private int videoDecodeTextureId = -1;

        private SphericalSceneRenderer renderer;

        /**
         * Built with the player id and video data current when this thread object is constructed,
         * so values set after that are not seen by it.
         */
        private final EGLRenderTarget eglRenderTarget = new EGLRenderTarget(playerId, videoData);

        public RendererThread(final String name) {
            super(name);
        }

        /**
         * Quits the looper once the messages already queued, such as MSG_SURFACE_DESTROYED, are
         * handled, so the thread ends.
         */
        public synchronized void terminate() {
            this.interrupt();
            quitSafely();
        }

        /**
         * Runs on the caller's thread: it stores the angles and flags a viewport update, so the
         * next vsync redraws even when no new video frame has arrived.
         */
        public void onMove(int movementType, float pitch, float yaw) {
            VR360VideoPlayer.this.setMovementType(movementType);
            this.pitch = pitch;
            this.yaw = yaw;
            pendingViewportUpdate = true;
        }

        @Override
        public synchronized void start() {
            super.start();
            // The Handler is built after super.start() because getLooper() waits until the looper
            // exists; sendMessage uses this field.
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SURFACE_AVAILABLE:
                            try {
                                // The initial yaw and pitch are read after setup and replace the
                                // current angles, so the first drawn frame uses them. The casts
                                // expect both metadata entries to be Integer values. Any failure
                                // here or during setup finishes the host activity.
                                onSurfaceAvailable((SurfaceTexture) msg.obj, msg.arg1, msg.arg2);
                                // Set yaw and pitch
                                yaw = (Integer) videoData.getMetadata(VideoData.METADATA_VR360_INITIAL_YAW);
                                pitch = (Integer) videoData.getMetadata(VideoData.METADATA_VR360_INITIAL_PITCH);
                            } catch (Exception e) {
                                activity.finish();
                            } catch (Error e) {
                                activity.finish();
                            }
                            break;

                        case MSG_SURFACE_DESTROYED:
                            onSurfaceDestroyed();
                            break;

                        default:
                            break;

                    }
                }
            };
        }

        /**
         * Allocates the external texture the decoder writes into and wraps it in a Surface for the
         * player; it needs the EGL context that onSurfaceAvailable creates first.
         */
        private Surface getVideoDecodeSurface() {
            if (eglRenderTarget.hasNoValidContext()) {
                throw new IllegalStateException("No GL Context");
            }
            videoDecodeTextureId = GLHelpers.generateExternalTexture();
            videoSurfaceTexture = new SurfaceTexture(videoDecodeTextureId);
            videoSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    frameAvailable = true;
                }
            });
            return new Surface(videoSurfaceTexture);
        }

        /**
         * Runs on the render thread. It binds EGL to the view's SurfaceTexture, starts the vsync
         * loop and sets a projection whose aspect is width over height, e.g. 1920x1080 gives about
         * 1.78.
         */
        private void onSurfaceAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) throws Exception {
            eglRenderTarget.createRenderSurface(surfaceTexture);
            // Choreographer.getInstance() is per thread, so this callback fires on the render
            // thread's looper.
            Choreographer.getInstance().postFrameCallback(frameCallback);
            GLES20.glViewport(0, 0, width, height);
            GLHelpers.checkGlError(GLVIEWPORT_TAG);
            float ratio = (float) width / height;
            Matrix.perspectiveM(projectionMatrix, 0, FOVY, ratio, Z_NEAR, Z_FAR);
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.setRotateM(modelMatrix, 0, INITIAL_PITCH_DEGREES, 1, 0, 0);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            renderer = new SphericalSceneRenderer(getContext());
            // setup done... start playing
            if (readyToPlay) {
                prepareVideo();
                play(false);
                UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_VR360, UVPEvent.EVENT_SUB_READY);
                Util.sendEventNotification(event);
            }
        }

        /**
         * Re-posting the callback before anything else keeps one callback per vsync for as long as
         * the EGL context is valid; once the context is gone, the loop stops.
         */
        private void onVSync() {
            if (eglRenderTarget.hasNoValidContext()) {
                return;
            }
            Choreographer.getInstance().postFrameCallback(frameCallback);
            if (!frameAvailable && !pendingViewportUpdate) {
                // nothing pending
                return;
            }
            // The context must be current before updateTexImage latches the newest decoded frame;
            // the transform matrix it yields maps texture coordinates for the renderer.
            eglRenderTarget.makeCurrent();
            videoSurfaceTexture.updateTexImage();
            videoSurfaceTexture.getTransformMatrix(videoTextureMatrix);
            updateViewport(movementType);
            // vr3dFlag selects the 3D draw path, which does not take the stereoscopic flag.
            if(vr3dFlag) {
                renderer.onDrawFrame3D(videoDecodeTextureId, videoTextureMatrix, modelMatrix, viewMatrix, projectionMatrix,
                        getWidth(), getHeight());
            } else {
                renderer.onDrawFrame(videoDecodeTextureId, videoTextureMatrix, modelMatrix, viewMatrix, projectionMatrix,
                        vrStereoscopicFlag, getWidth(), getHeight());
            }
            eglRenderTarget.swapBuffers();
            if (frameAvailable) {
                frameAvailable = false;
            }
            if (pendingViewportUpdate) {
                pendingViewportUpdate = false;
            }

            // The first drawn frame opens a window, and frames within 1000 ms add to the count.
            // The first frame at or after 1000 ms publishes the count and starts a new window with
            // itself as frame 1; e.g. 58 draws in a window store 58.
            long currentTime = System.currentTimeMillis();
            if (frameRateCounterStart == 0) {
                frameRateCounterStart = currentTime;
                frameCount = 1;
            } else if (currentTime - frameRateCounterStart < 1000) {
                frameCount++;
            } else {
                frameRateCounterStart = currentTime;
                // Store the number of frames drawn during the last second
                videoData.setMetadata(VideoData.METADATA_VR360_FRAME_RATE, frameCount);
                frameCount = 1;
            }
        }

        /**
         * Turns yaw and pitch in degrees into a point on a sphere of radius 100 and aims the
         * camera from there at the origin. Yaw is clamped to [-85, 85] and becomes a polar angle
         * from +Y: yaw 0 with pitch 0 gives the eye (100, 0, 0), and yaw 85 gives a polar angle of
         * 5 degrees, near the top. Pitch is not clamped and acts as the angle around Y.
         */
        private void updateViewport(int movementType) {
            float newYaw = 0f;
            float newPitch = 0f;

            if (movementType == MOVEMENT_TYPE_GESTURE) {
                // Gesture movement
                yaw = Math.max(-85, Math.min(85, yaw));
                newYaw = (float) Math.toRadians(90f - yaw);
                newPitch = (float) Math.toRadians(pitch);
            } else if(movementType == MOVEMENT_TYPE_SENSOR) {
                // phone sensor movement
                yaw = Math.max(-85, Math.min(85, yaw));
                newYaw = (float) Math.toRadians(90f - yaw);
                newPitch = (float) Math.toRadians(pitch);
            }

            viewport[0] = (float) (100.0 * Math.sin(newYaw) * Math.cos(newPitch));
            viewport[1] = (float) (100.0 * Math.cos(newYaw));
            viewport[2] = (float) (100.0 * Math.sin(newYaw) * Math.sin(newPitch));

            Matrix.setLookAtM(viewMatrix, 0, viewport[0], viewport[1], viewport[2],
                    0f, 0f, 0f, 0f, 1f, 0f);

            // Mirror the view horizontally
            Matrix.scaleM(viewMatrix, 0, -1, 1, 1);
        }

        /**
         * Handles MSG_SURFACE_DESTROYED on the render thread, where the GL resources of this
         * thread's context are freed. The texture id and SurfaceTexture are reset to their empty
         * markers so a repeat call skips them.
         */
        private void onSurfaceDestroyed() {
            if (player != null) {
                release();
                player = null;
            }
            if (videoDecodeTextureId != -1) {
                final int[] textureToDelete = {videoDecodeTextureId};
                GLES20.glDeleteTextures(1, textureToDelete, 0);
                videoDecodeTextureId = -1;
            }
            if (videoSurfaceTexture != null) {
                videoSurfaceTexture.release();
                videoSurfaceTexture = null;
                frameAvailable = false;
            }
            pendingViewportUpdate = false;
            eglRenderTarget.release();
            renderer.release();
        }

        /**
         * Errors thrown while drawing are logged in debug mode and otherwise dropped. Because
         * onVSync re-posts itself before drawing, the loop continues on the next vsync.
         */
        private class ChoreographerCallback implements Choreographer.FrameCallback {
            @Override
            public void doFrame(final long frameTimeNanos) {
                try {
                    onVSync();
                } catch (Exception e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
                    }
                } catch (Error e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
                    }
                }
            }
        }

    }

    /**
     * Taken from the VideoData in setVideoData; it is finished when render-thread setup fails.
     */
    private Activity activity;
    private VideoData videoData;
    private RendererThread rendererThread;
    private String playerId;
    private VideoPlayer.CaptionListener captionListener;
    /**
     * Set at the end of setVideoData; onSurfaceAvailable starts playback only when it is true.
     */
    private boolean readyToPlay;
    private boolean vrStereoscopicFlag;
    private boolean vr3dFlag;
    /**
     * Created by prepareVideo on the render thread; until then it is null, so the public playback
     * methods check it.
     */
    private VideoPlayer player;
    /**
     * Read on every redraw; written by setVideoData and, through onMove, from the caller's thread.
     */
    private int movementType;

    public VR360VideoPlayer(Context context) {
        this(context, null);
    }

    public VR360VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VR360VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Activity getActivity() {
        return activity;
    }

    private void setMovementType(int movementType) {
        this.movementType = movementType;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    /**
     * Installs the listener that starts rendering, so it has to run before the view's surface
     * becomes available. Each flag is turned on only when its metadata is present and true; absent
     * or false metadata leaves it unchanged.
     */
    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
        // Set activity
        activity = videoData.getActivity();
        // Handle VR stereoscopic and 3D back ground video flags
        if (videoData.getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC) != null) {
            if ((Boolean) videoData.getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC)) {
                vrStereoscopicFlag = true;
            }
        }
        if (videoData.getMetadata(VideoData.METADATA_VR360_3D) != null) {
            if ((Boolean) videoData.getMetadata(VideoData.METADATA_VR360_3D)) {
                vr3dFlag = true;
            }
        }
        // TODO: For now set movement mechanism to gestures
        setMovementType(MOVEMENT_TYPE_GESTURE);
        // Initialize player
        initialize();
        readyToPlay = true;

    }

    /**
     * Clearing the reference makes sendMessage and move no-ops, and lets a later surface create a
     * fresh thread.
     */
    private void stopRendererThread() {
        rendererThread.terminate();
        rendererThread = null;
    }

    private void sendMessage(final Message msg) {
        if (rendererThread != null) {
            rendererThread.handler.sendMessage(msg);
        }
    }

    /**
     * The thread's start() must return before the message is sent, because that is where its
     * handler is created.
     */
    private void initRendererThread(final SurfaceTexture surface, final int width, final int height) {
        rendererThread = new RendererThread(RENDER_THREAD_NAME);
        rendererThread.setPriority(Thread.MAX_PRIORITY);
        rendererThread.start();
        final Message msg = Message.obtain();
        msg.what = MSG_SURFACE_AVAILABLE;
        msg.obj = surface;
        msg.arg1 = width;
        msg.arg2 = height;
        sendMessage(msg);
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Initialize player
     */
    private void prepareVideo() throws Exception {
        // Runs on the render thread from onSurfaceAvailable; a thrown exception reaches the
        // handler's catch, which finishes the activity.
        if (rendererThread == null) {
            throw new Exception("Renderer NOT Initialized");
        }
        Surface videoSurface = rendererThread.getVideoDecodeSurface();
        player = PlayListManager.getInstance().newVideoPlayer(playerId);
        player.setSurface(videoSurface);
        if (captionListener != null) {
            player.setCaptionListener(captionListener);
        }
        Util.loadConfigurations(playerId, videoData);
        // Start position
        if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
            // A stored playback position must be a Long. It is applied before the player is
            // enabled and set to play.
            player.seekTo((Long) videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION), false);
        }
        player.enable();
        player.setPlayWhenReady(true, false);
        int selectedTrack = player.getTrackCount(VideoPlayer.TYPE_CC);
        player.setSelectedTrack(VideoPlayer.TYPE_CC, selectedTrack);
    }

    /**
     * Start playing
     *
     * @param userInitiatedFlag true if the user requested the action
     */
    public void play(boolean userInitiatedFlag) {
        if (player != null) {
            player.setPlayWhenReady(true, userInitiatedFlag);
        }
    }

    /**
     * Pause playback
     *
     * @param userInitiatedFlag true if the user requested the action
     */
    public void pause(boolean userInitiatedFlag) {
        if (player != null) {
            player.setPlayWhenReady(false, userInitiatedFlag);
        }
    }

    /**
     * Stop playback
     *
     * @param userInitiatedFlag true if the user requested the action
     */
    public void stop(boolean userInitiatedFlag) {
        // Stopping also runs release, which tears down the render thread.
        if (player != null) {
            player.stop(userInitiatedFlag);
            release();
        }
    }

    /**
     * Jump to a different position
     *
     * @param userInitiatedFlag true if the user requested the action
     * @param position          in milliseconds
     */
    public void seek(boolean userInitiatedFlag, long position) {
        if (player != null) {
            player.seekTo(position, userInitiatedFlag);
        }
    }

    /**
     * Set caption listener
     *
     * @param listener caption listener passed to the internal player
     */
    public void setCaptionListener(VideoPlayer.CaptionListener listener) {
        this.captionListener = listener;
    }

    /**
     * Release
     */
    public void release() {
        // Does nothing unless both the player and the render thread exist. The destroy message is
        // queued before terminate, and quitSafely still lets it run, so GL cleanup happens on the
        // render thread. Failures while stopping are swallowed.
        if (player != null && rendererThread != null) {
            player.disable();
            player.release();
            try {
                if (rendererThread.handler != null) {
                    rendererThread.handler.sendEmptyMessage(MSG_SURFACE_DESTROYED);
                }
                stopRendererThread();
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
    }

    /**
     * Get playback status
     *
     * @return the player's playing state, or true if there is no player
     */
    public boolean isPlaying() {
        // Defaults to true when no player has been created.
        boolean status = true;
        if (player != null) {
            status = player.isPlaying();
        }
        return status;
    }

    /**
     * Initialize
     */
    public void initialize() {
        // Rendering starts only from onSurfaceTextureAvailable, so this listener must be set
        // before the TextureView gets its surface.
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                initRendererThread(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                release();
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        setVisibility(VISIBLE);
    }

    /**
     * Get internal video player
     *
     * @return the internal video player, or null if none was created
     */
    public VideoPlayer getInternalVideoPlayer() {
        return player;
    }


    /**
     * Move view point after user interacted with the screen
     *
     * @param movementType MOVEMENT_TYPE_GESTURE or MOVEMENT_TYPE_SENSOR
     * @param pitch        The horizontal view angle
     * @param yaw          The vertical view angle
     */
    public void move(int movementType, float pitch, float yaw) {
        // Ignored until a render thread exists, that is, until the surface is available.
        if (rendererThread != null) {
            rendererThread.onMove(movementType, pitch, yaw);
        }
    }

    /**
     * onEvent
     *
     * @param uvpEvent event
     */
    @Override
    public void onEvent(UVPEvent uvpEvent) {

    }

}
