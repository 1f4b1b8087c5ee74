package com.evlalio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evlalio.net.HttpSerializer;
import com.evlalio.net.RemoteParser;
import com.evlalio.util.Content;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images by URL into ImageViews or BitmapCallbacks through a small thread pool, keeping
 * them in an ImageCache. A view shows its placeholder (or its progress bar) until the image
 * arrives; a newer load or cancel() for the same view drops the older one. Call it from the main
 * thread; results arrive there too.
 */
public class CachedImageLoader {
	private final ImageCache cache;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys, so a discarded view drops its entry. The map is not synchronized and is only
	 * touched on the main thread.
	 */
	private final Map<ImageView,Load> viewLoads = new WeakHashMap<ImageView,Load>();
	/**
	 * Callback loads stay held until they finish or are cancelled.
	 */
	private final List<Load> callbackLoads = new ArrayList<Load>();
	private ExecutorService pool;
	private int poolSize = 1;

	public CachedImageLoader(ImageCache cache) {
		this.cache = cache;
	}

	/**
	 * Sets how many images are loaded at once (at least one).
	 */
	public void setPoolSize(int poolSize) {
		// shutdown lets queued loads of the old pool still run. The next load builds a pool of the
		// new size.
		this.poolSize = Math.max(1, poolSize);
		if (pool != null) {
			pool.shutdown();
			pool = null;
		}
	}

	/**
	 * Empties the memory cache; loads under way go on.
	 */
	public void clear() {
		cache.clear();
	}

	public void get(String url, ImageView view) {
		load(url, view, null, null);
	}

	/**
	 * Shows the placeholder until the image has loaded; it stays when the load fails.
	 */
	public void get(String url, ImageView view, Drawable placeholder) {
		load(url, view, placeholder, null);
	}

	/**
	 * Shows the progress bar while the image loads and hides it when the load ends.
	 */
	public void get(String url, ImageView view, ProgressBar progress) {
		load(url, view, null, progress);
	}

	/**
	 * Hands the image (at once when cached) or the error to the callback.
	 */
	public void get(String url, BitmapCallback callback) {
		// An empty URL skips the cache but still becomes a load.
		Bitmap bitmap = Utils.isEmpty(url) ? null : cache.get(url);
		if (bitmap != null) {
			// A cache hit calls back on the caller's thread before get returns.
			callback.onContentLoad(new Content<Bitmap,ImageOptions>(bitmap, null));
			return;
		}
		Load load = new Load(url, null, null, null, callback);
		callbackLoads.add(load);
		start(load);
	}

	/**
	 * Drops the pending load of the view, if any; its image is not set.
	 */
	public void cancel(ImageView view) {
		Load load = viewLoads.remove(view);
		if (load != null) load.cancel();
	}

	/**
	 * Drops the pending loads of the URL and options for the callback; it is not called for them.
	 */
	public void cancel(String url, ImageOptions options, BitmapCallback callback) {
		// Walks backwards so remove(i) skips nothing, and every matching load is dropped, not only
		// the first.
		for (int i = callbackLoads.size() - 1; i >= 0; i--) {
			Load load = callbackLoads.get(i);
			if (load.callback == callback && Utils.equals(load.url, url) && Utils.equals(load.options, options)) {
				callbackLoads.remove(i);
				load.cancel();
			}
		}
	}

	private void load(String url, ImageView view, Drawable placeholder, ProgressBar progress) {
		Load pending = viewLoads.get(view);
		if (pending != null) {
			// The same URL is already loading, so it is kept and not restarted. This call's
			// placeholder and progress bar are not applied.
			if (Utils.equals(pending.url, url)) return;
			viewLoads.remove(view);
			pending.cancel();
		}
		Bitmap bitmap = Utils.isEmpty(url) ? null : cache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			setVisible(progress, false);
			return;
		}
		// A null placeholder clears the view, so a reused view never shows its previous image.
		view.setImageDrawable(placeholder);
		if (Utils.isEmpty(url)) {
			setVisible(progress, false);
			return;
		}
		setVisible(progress, true);
		Load load = new Load(url, null, view, progress, null);
		viewLoads.put(view, load);
		start(load);
	}

	private void start(Load load) {
		if (pool == null) {
			// Created lazily, and created again after setPoolSize.
			pool = Executors.newFixedThreadPool(poolSize);
		}
		load.future = pool.submit(load);
	}

	private static void setVisible(View view, boolean visible) {
		if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private static Bitmap download(String url) throws IOException, ParseException {
		HttpSerializer<Bitmap> serializer = new HttpSerializer<Bitmap>(new RemoteParser<Bitmap,InputStream>() {
			public Bitmap parse(InputStream in) throws ParseException {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream returns null for data that is not an image. Throwing turns that
				// into an ordinary failure.
				if (bitmap == null) throw new ParseException("Not an image");
				return bitmap;
			}
		});
		return serializer.readData(new URL(url));
	}

	/**
	 * One load: runs on the pool, then finishes on the main thread unless cancelled.
	 */
	private final class Load implements Runnable {
		final String url;
		final ImageOptions options;
		final ImageView view;
		final ProgressBar progress;
		final BitmapCallback callback;
		volatile boolean cancelled;
		Future<?> future;

		Load(String url, ImageOptions options, ImageView view, ProgressBar progress, BitmapCallback callback) {
			this.url = url;
			this.options = options;
			this.view = view;
			this.progress = progress;
			this.callback = callback;
		}

		public void run() {
			// Skips the download when the load was cancelled while still queued.
			if (cancelled) return;
			Bitmap bitmap = null;
			Exception error = null;
			try {
				bitmap = download(url);
				// Cached even if the load is later cancelled, so the next request for the URL is a
				// hit.
				cache.put(url, bitmap);
			} catch (Exception e) {
				error = e;
			}
			final Bitmap loaded = bitmap;
			final Exception failure = error;
			// Views and callbacks are only touched on the main thread.
			handler.post(new Runnable() {
				public void run() {
					finish(loaded, failure);
				}
			});
		}

		void finish(Bitmap bitmap, Exception error) {
			if (cancelled) return;
			if (view != null) {
				// A newer load for this view has replaced this one, and it must not overwrite that
				// load's image.
				if (viewLoads.get(view) != this) return;
				viewLoads.remove(view);
				// On failure the placeholder stays.
				if (bitmap != null) view.setImageBitmap(bitmap);
				setVisible(progress, false);
			} else {
				// Removed by identity, since equal loads may be queued twice.
				callbackLoads.remove(this);
				if (bitmap != null) {
					callback.onContentLoad(new Content<Bitmap,ImageOptions>(bitmap, options));
				} else {
					callback.onContentFail(new Content<Throwable,ImageOptions>(error, options));
				}
			}
		}

		void cancel() {
			cancelled = true;
			// A running download is not interrupted. The cancelled flag stops its result in
			// finish.
			if (future != null) future.cancel(false);
		}
	}
}
