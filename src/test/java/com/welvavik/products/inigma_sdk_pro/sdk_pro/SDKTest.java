/*
 * Drives a scan through the SDK in Robolectric. The test starts scanning into a view and fires the
 * surface callbacks by hand, which opens the camera and starts the preview. It then feeds one
 * preview frame and lets the main looper run. The observer counts decode and error callbacks, and
 * the test expects a single licence error, no decode, and a released camera after Close.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import stubserver.FeedServer;

/**
 * Scanning without the native engine: the camera previews and delivers frames, the licence server
 * (the stand-in) refuses, so no frame is decoded and the SDK reports its licence error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKTest {

    @Test
    public void scanningEndsInTheLicenceErrorAndNeverDecodes() throws Exception {
        FeedServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Callbacks may arrive on another thread, so errors is a CopyOnWriteArrayList and decodes
        // an AtomicInteger. The latch lets the test wait for the first error.
        final List<Integer> errors = new CopyOnWriteArrayList<Integer>();
        final AtomicInteger decodes = new AtomicInteger();
        final CountDownLatch failed = new CountDownLatch(1);
        SDK sdk = new SDK(activity, new SDK.Observer() {
            @Override
            public void OnDecode(int type, byte[] content) {
                decodes.incrementAndGet();
            }

            @Override
            public void OnError(int error) {
                errors.add(error);
                failed.countDown();
            }
        });

        ViewGroup view = sdk.StartScanning(new Rect(0, 0, 480, 800), 6143, 0, Integer.MAX_VALUE);
        assertNotNull(view);
        // The preview surface comes up, the camera opens and hands over a frame.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so every registered callback is told surfaceCreated
        // with the fake holder, and that is what opens the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Camera camera = sdk.camera.m_Camera;
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame in the default NV21 preview format takes width × height × 3 / 2 bytes; a 640 ×
        // 480 preview, for example, needs 460800.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Runs the work that the frame posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("no error reported", failed.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(SDK.ERROR_LICENSE), errors);
        assertEquals(0, decodes.get());
        sdk.Close();
        // Close must release the camera it opened.
        assertTrue(shadowOf(camera).isReleased());
    }
}
