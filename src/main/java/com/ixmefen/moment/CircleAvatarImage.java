/*
 * Caches and fetches an image keyed by its frame bytes, keeping circle-clipped and gray variants
 * in the shared bitmap cache. Keys come from the frame type's hex key of the bytes, with "_g"
 * added for gray and CIRCLE_SUFFIX added for clipped copies. fetchCircleAvatar queues a
 * CircleAvatarTask whose response reaches cacheOriginal. loadCircleBitmap then clips and caches
 * from what is stored. beginUpdate and endUpdate keep a second fetch from being queued while one
 * is pending.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;

import com.xd.jiaoyin.R;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.h.request.SizedImageRequest;
import com.ixmefen.utility.BitmapCache;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.StringHelper;

public class CircleAvatarImage extends PushFrame {

	public CircleAvatarImage(final byte[] bytes) {
		super(bytes);
	}

	protected Bitmap loadCachedBitmap(final ImageSize size) {
		final String key = buildCacheKey(getFrameBytes(), size);
		return AppComponents.getInstance().getBitmapCache().get(key);
	}

	/**
	 * Only GRAY gets its own key, and every other size shares the bare hex key, ORIGINAL included.
	 * For a hex key "ab", GRAY gives "ab_g" and any other size gives "ab".
	 */
	public String buildCacheKey(final byte[] bytes, final ImageSize size) {
		switch (size) {
		case GRAY:
			return getFrameType().getHexKey(bytes) + "_g";

		default:
			return getFrameType().getHexKey(bytes);
		}
	}

	/**
	 * A null bitmap is ignored, so a failed download leaves any earlier cached entry in place.
	 */
	public void cacheOriginal(final Bitmap result) {
		if (result != null) {
			final String key = buildCacheKey(getFrameBytes(), ImageSize.ORIGINAL);
			AppComponents.getInstance().getBitmapCache().put(key, result);
		}
	}

	/**
	 * The clipped bitmap is built once per size and then served from the cache. It returns null
	 * when neither the clipped nor the source bitmap is cached, or when clipping fails.
	 */
	protected Bitmap loadCircleBitmap(final ImageSize size) {
		final BitmapCache cache = AppComponents.getInstance().getBitmapCache();
		Bitmap result = cache.get(buildCircleCacheKey(getFrameBytes(), size));
		if (result == null) {
			final Bitmap src = loadCachedBitmap(size);
			if (src != null) {
				result = ImageHelper.clipCircle(src);
				if (result != null) {
					cache.put(buildCircleCacheKey(getFrameBytes(), size), result);
				}
			}
		}
		return result;
	}

	protected String buildCircleCacheKey(final byte[] bytes, final ImageSize size) {
		return buildCacheKey(bytes, size) + CIRCLE_SUFFIX;
	}

	public Bitmap getOriginalBitmap() {
		return loadCachedBitmap(ImageSize.ORIGINAL);
	}

	/**
	 * On a memory-cache miss it reads the IMAGE file cache under the same gray key, decodes the
	 * bytes and moves the bitmap into the memory cache. It returns null when nothing is stored or
	 * decoding fails.
	 */
	public Bitmap loadGrayBitmap() {
		final String key = buildCacheKey(getFrameBytes(), ImageSize.GRAY);
		final BitmapCache cache = AppComponents.getInstance().getBitmapCache();
		Bitmap result = cache.get(key);
		if (result == null) {
			final Object obj = FileCache.loadFromCache(CacheType.IMAGE, key);
			if ((obj != null) && (obj instanceof byte[])) {
				result = ImageHelper.decodeByteArray((byte[]) obj, 0, ((byte[]) obj).length);
				if (result != null) {
					AppComponents.getInstance().getBitmapCache().put(key, result);
				}
			}
		}
		return result;
	}

	/**
	 * Returns true when a fetch is already running or was queued. It returns false only when the
	 * request manager rejects the task, and then the update flag is reset.
	 */
	public boolean fetchCircleAvatar(final Context context) {
		boolean result = true;
		if (!isUpdating()) {
			final UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
			final SizedImageRequest request = new SizedImageRequest(StringHelper.bytesToHexString(getFrameBytes()));
			if (session != null) {
				request.setViewerUid(session.getUser().getUserId());
			}
			request.setSize(context.getResources().getDimensionPixelSize(R.dimen.get_cover_size), 0);
			request.setCacheType(CacheType.IMAGE);
			// The file cache name is the bare hex key, the same key that cacheOriginal and
			// ORIGINAL lookups use.
			request.setCacheName(getFrameType().getHexKey(getFrameBytes()));
			final CircleAvatarTask task = new CircleAvatarTask(this, request);
			// The update is marked before submitting so a second call sees isUpdating, and it is
			// undone if submission fails.
			beginUpdate();
			if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
				endUpdate();
				result = false;
			}
		}
		return result;
	}

	public static final String CIRCLE_SUFFIX = "_circle";
}
