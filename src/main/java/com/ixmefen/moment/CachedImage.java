/*
 * Wraps one frame's byte data and keeps its decoded bitmaps in the app-wide BitmapCache, one entry
 * per ImageSize, under keys built by getCacheKey. Each finished load arrives through
 * onBitmapLoaded, which stores the bitmap and remembers its size. findBitmap then answers every
 * default, placeholder, error and thumbnail request with the largest size in the cache. The gray
 * variant and the gallery export fall back to the file cache when memory has nothing, and clear
 * drops the five memory entries without touching files.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ixmefen.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.app2.Toaster;
import com.ixmefen.utility.BitmapCache;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.SaveMediaHelper;
import com.ixmefen.utility.IxmeFenLog;

import java.io.File;

public class CachedImage extends CircleBitmapLoader {
	/**
	 * Size of the most recent non-null bitmap stored by onBitmapLoaded; null until one arrives.
	 */
	private ImageSize lastLoadedType_;

	public CachedImage(byte[] data) {
		super(data);
	}

	@Override
	protected int getSize(Context context, ImageSize which) {
		// Stays 0 for GRAY, ORIGINAL and any other size without a case. Frames of type
		// IMAGE_WIDTH_SMALLER take the _small dimension for each size.
		int size = 0;

		switch (which) {
		case TINY:
			if (this.getFrameType() == FileSpec.IMAGE_WIDTH_SMALLER) {
				size = context.getResources().getDimensionPixelSize(
						R.dimen.trendy_video_tiny_small);
			} else {

				size = context.getResources().getDimensionPixelSize(
						R.dimen.trendy_video_tiny);
			}
			break;
		case SMALL:
			if (this.getFrameType() == FileSpec.IMAGE_WIDTH_SMALLER) {

				size = context.getResources().getDimensionPixelSize(
						R.dimen.trendy_video_small_small);
			} else {

				size = context.getResources().getDimensionPixelSize(
						R.dimen.trendy_video_small);
			}
			break;
		case LARGE:
			if (this.getFrameType() == FileSpec.IMAGE_WIDTH_SMALLER) {

				size = context.getResources().getDimensionPixelSize(
						R.dimen.trendy_video_large_small);
			} else {
			
				size = context.getResources().getDimensionPixelSize(
						R.dimen.trendy_video_large);
						
			}

			break;
		default:
			break;
		}

		return size;
	}

	@Override
	public String getCacheKey(byte[] data, ImageSize size) {
		// ORIGINAL, LARGE and a null size get no suffix here, so they share whatever key the
		// superclass builds. GRAY, TINY and SMALL each get their own suffix, so their bitmaps do
		// not overwrite one another.
		String cacheKey = super.getCacheKey(data, size);

		if (size != null) {
			switch (size) {
			case GRAY:
				cacheKey += "_g";
				break;
			case TINY:
				cacheKey += "_t";
				break;
			case SMALL:
				cacheKey += "_s";
				break;
			default:
				break;
			}
		}

		return cacheKey;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, ImageSize type) {
		
		// A null bitmap is ignored and leaves lastLoadedType_ unchanged.
		if (bitmap != null) {
			String cacheKey = getCacheKey(this.getFrameBytes(), type);
			AppComponents.getInstance().getBitmapCache().put(cacheKey, bitmap);

			lastLoadedType_ = type;
		}
	}

	@Override
	public Bitmap getDefaultBitmap() {
		return findBitmap();
	}

	@Override
	public Bitmap getPlaceholderBitmap() {
		return findBitmap();
	}

	@Override
	public Bitmap getErrorBitmap() {
		return findBitmap();
	}

	@Override
	public Bitmap getThumbnailBitmap() {
		return findBitmap();
	}

	/**
	 * Tries ORIGINAL, LARGE, SMALL, then TINY and stops at the first hit, so the biggest cached
	 * version wins; returns null when none is cached.
	 */
	public Bitmap findBitmap() {
		BitmapCache cache = AppComponents.getInstance().getBitmapCache();
		String originalKey = getCacheKey(this.getFrameBytes(), ImageSize.ORIGINAL);
		Bitmap btp = cache.get(originalKey);
		if (btp == null) {
			String largeKey = getCacheKey(this.getFrameBytes(), ImageSize.LARGE);
			btp = cache.get(largeKey);
		}
		if (btp == null) {
			String smallKey = getCacheKey(this.getFrameBytes(), ImageSize.SMALL);
			btp = cache.get(smallKey);
		}
		if (btp == null) {
			String tinyKey = getCacheKey(this.getFrameBytes(), ImageSize.TINY);
			btp = cache.get(tinyKey);
		}
		return btp;
	}

	public Bitmap loadGrayBitmap() {
		String key = getCacheKey(this.getFrameBytes(), ImageSize.GRAY);
		BitmapCache cache = AppComponents.getInstance().getBitmapCache();
		Bitmap btp = cache.get(key);
		// On a memory miss the file cache is read under the same key. Only byte[] contents are
		// decoded, and a successful decode goes back into memory so the next call hits. Nothing
		// here creates the gray image; it returns null if neither cache has it.
		if (btp == null) {
			Object val = FileCache.loadFromCache(CacheType.IMAGE, key);
			if (val != null && val instanceof byte[]) {
				btp = ImageHelper.decodeByteArray((byte[]) val, 0,
						((byte[]) val).length);

				if (btp != null) {

					AppComponents.getInstance().getBitmapCache().put(key, btp);

				}
				IxmeFenLog.i("grayImage", "bitmap: " + ((btp==null)?"null":"not null") + " , from file ");
			}
		} 
		return btp;
	}

	@Override
	public void clear() {

		AppComponents.getInstance().getBitmapCache()
				.remove(getCacheKey(this.getFrameBytes(), ImageSize.ORIGINAL));
		AppComponents.getInstance().getBitmapCache()
				.remove(getCacheKey(this.getFrameBytes(), ImageSize.LARGE));
		AppComponents.getInstance().getBitmapCache()
				.remove(getCacheKey(this.getFrameBytes(), ImageSize.SMALL));
		AppComponents.getInstance().getBitmapCache()
				.remove(getCacheKey(this.getFrameBytes(), ImageSize.TINY));
		AppComponents.getInstance().getBitmapCache()
		.remove(getCacheKey(this.getFrameBytes(), ImageSize.GRAY));
	}

	public ImageSize getLoadedType() {
		return lastLoadedType_;
	}

	@Override
	public boolean loadSmall(Context context) {
		// When a LARGE file is already in the file cache, the large load runs instead of fetching
		// the small size.
		String largePath = FileCache.getCachePath(CacheType.IMAGE, this.getCacheKey(this.getFrameBytes(), ImageSize.LARGE));
		if (new File(largePath).exists()) {
			return this.loadLarge(context);
		}else {
			return super.loadSmall(context);
		}
		
	}

	public void saveToGallery(Context context) {
		Bitmap bmp = findBitmap();
		if (bmp != null) {
			SaveMediaHelper.savePhoto(context, bmp);
		}else {
			// With no decoded bitmap in memory, falls back to the file stored under the
			// suffix-free key.
			String cache = FileCache.getCachePath(CacheType.IMAGE, this.getCacheKey(this.getFrameBytes(), null));
			File file = new File(cache);
			if (file.exists()) {
				try {
					Object cacheObject = FileCache.loadFromCache(CacheType.IMAGE, this.getCacheKey(this.getFrameBytes(), null));
					byte[] data = (byte[]) cacheObject;
					// Decoding only checks that the cached bytes form an image; the file path, not
					// this bitmap, is what gets saved.
					bmp = (data == null) ? null : ImageHelper.decodeByteArray(data, 0, data.length);
					if (bmp == null) {
						Toaster.showToast(context, context.getString(R.string.save_image_failed), Toast.LENGTH_LONG);
					}else {
						SaveMediaHelper.savePhoto(context, cache);

					}
				} catch (ClassCastException e) {
					// the cached object is not image data; nothing to save
				}
			}else {
				Toaster.showToast(context, context.getString(R.string.save_image_failed), Toast.LENGTH_LONG);
			}
		}


	}
}
