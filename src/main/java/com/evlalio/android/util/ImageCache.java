package com.evlalio.android.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by URL in memory, dropping the least recently used ones once their total size passes
 * the limit. Safe to use from any thread.
 */
public class ImageCache {
	private final LruCache<String,Bitmap> cache;

	private ImageCache(LruCache<String,Bitmap> cache) {
		this.cache = cache;
	}

	/**
	 * @param maxBytes
	 *           the most bitmap bytes kept.
	 */
	public static ImageCache createMemCache(int maxBytes) {
		return new ImageCache(new LruCache<String,Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are in bytes, so maxBytes is a byte budget. A bitmap's size must not
				// change while it is cached, or LruCache's running total drifts.
				return value.getByteCount();
			}
		});
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
