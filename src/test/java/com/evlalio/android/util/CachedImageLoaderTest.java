package com.evlalio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachedImageLoaderTest {

	private HttpServer server;
	private ExecutorService handlers;
	private String base;
	private final List<String> requested = new CopyOnWriteArrayList<String>();
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void startServer() throws IOException {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final byte[] bytes = png.toByteArray();

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		handlers = Executors.newCachedThreadPool();
		server.setExecutor(handlers);
		server.createContext("/", ex -> {
			requested.add(ex.getRequestURI().getPath());
			try {
				// the first image is held back until the test lets it go
				if (ex.getRequestURI().getPath().equals("/slow.png")) release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			send(ex, bytes);
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		handlers.shutdownNow();
	}

	@Test
	public void putsLoadedBitmapIntoViewAndCancelStopsALoad() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		CachedImageLoader loader = new CachedImageLoader(ImageCache.createMemCache(1024 * 1024));
		loader.setPoolSize(1);
		ImageView slow = new ImageView(ctx), cancelled = new ImageView(ctx), last = new ImageView(ctx);
		ProgressBar progress = new ProgressBar(ctx);

		loader.get(base + "/slow.png", slow, progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// queued behind the slow one on the single loader thread, then called off
		loader.get(base + "/cancelled.png", cancelled);
		loader.cancel(cancelled);
		loader.get(base + "/last.png", last);
		release.countDown();

		for (int i = 0; i < 1000 && last.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(slow.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) slow.getDrawable()).getBitmap();
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(last.getDrawable() instanceof BitmapDrawable);
		assertNull(cancelled.getDrawable());
		assertFalse(requested.contains("/cancelled.png"));
	}

	private static void send(HttpExchange ex, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
