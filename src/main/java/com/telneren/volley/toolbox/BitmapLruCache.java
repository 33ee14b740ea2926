package com.telneren.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of decoded images for Volley's ImageLoader, bounded by the bytes the bitmaps use.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	/**
	 * @param maxSize the most bytes of bitmaps kept
	 */
	public BitmapLruCache(int maxSize) {
		// maxSize must be in the same unit that sizeOf returns: bytes.
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Bytes per row times rows. For example, a 100x100 ARGB_8888 bitmap is 400 x 100 = 40000
		// bytes.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
