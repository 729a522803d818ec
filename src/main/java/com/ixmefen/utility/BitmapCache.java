package com.ixmefen.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmaps by key, bounded by their total byte size: once over maxBytes, the least
 * recently used ones are dropped first.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

	public BitmapCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
