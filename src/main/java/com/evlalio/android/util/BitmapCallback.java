package com.evlalio.android.util;

import android.graphics.Bitmap;

import com.evlalio.util.Content;

/**
 * Receives, on the main thread, an image loaded by CachedImageLoader or the error that stopped it.
 */
public interface BitmapCallback {

	/**
	 * options is null when the image came straight from the cache.
	 */
	void onContentLoad(Content<Bitmap,ImageOptions> content);

	void onContentFail(Content<Throwable,ImageOptions> error);
}
