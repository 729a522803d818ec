/*
 * Abstract base for frame-backed images that are fetched by size through the global request queue
 * and read back from the shared bitmap cache. loadImage builds a sized request named after the
 * frame bytes, marks the loader as updating and submits a BitmapLoadTask, which later calls
 * onBitmapLoaded. getCircleBitmap derives a circle-clipped copy from the cached bitmap on demand
 * and caches it under the same key plus a suffix.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.h.request.SizedImageRequest;
import com.ixmefen.utility.BitmapCache;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.StringHelper;

public abstract class CircleBitmapLoader extends PushFrame
{
	public static final String CIRCLE_SUFFIX = "_circle";
	
	public CircleBitmapLoader(final byte[] frameBytes)
	{
		super(frameBytes);
	}
	
	protected abstract int getSize(final Context context, final ImageSize imageSize);
	
	protected SizedImageRequest createRequest(final String strSid)
	{
		return new SizedImageRequest(strSid);
	}
	
	public abstract void onBitmapLoaded(final Bitmap bitmap, final ImageSize imageSize);
	
	public Bitmap getBitmap(final ImageSize imageSize)
	{
		return AppComponents.getInstance().getBitmapCache().get(getCacheKey(getFrameBytes(), imageSize));
	}
	
	public abstract Bitmap getDefaultBitmap();
	
	public abstract Bitmap getPlaceholderBitmap();
	
	public abstract Bitmap getErrorBitmap();
	
	public abstract Bitmap getThumbnailBitmap();
	
	/**
	 * Returns null when neither the circle nor the source bitmap is cached, or when clipping
	 * yields null; a clip is computed once per key and then served from the cache.
	 */
	public Bitmap getCircleBitmap(final ImageSize imageSize)
	{
		final BitmapCache bitmapCache = AppComponents.getInstance().getBitmapCache();
		Bitmap result = bitmapCache.get(getCircleCacheKey(getFrameBytes(), imageSize));
		if (null == result)
		{
			Bitmap srcBitmap = getBitmap(imageSize);
			if (null != srcBitmap)
			{
				result = ImageHelper.clipCircle(srcBitmap);
				if (null != result)
				{
					bitmapCache.put(getCircleCacheKey(getFrameBytes(), imageSize), result);
				}
			}
		}
		return result;
	}
	
	/**
	 * Only the frame type and frame bytes shape the key; imageSize is accepted so overrides can
	 * fold it in.
	 */
	public String getCacheKey(final byte[] frameBytes, final ImageSize imageSize)
	{
		return getFrameType().getHexKey(frameBytes);
	}
	
	protected String getCircleCacheKey(final byte[] frameBytes, final ImageSize imageSize)
	{
		return getCacheKey(frameBytes, imageSize) + CIRCLE_SUFFIX;
	}
	
	protected int getBorderWidth(final Context context, final ImageSize imageSize)
	{
		return 0;
	}
	
	public abstract void clear();
	
	public boolean loadTiny(final Context context)
	{
		return loadImage(context, ImageSize.TINY);
	}
	
	public boolean loadSmall(final Context context)
	{
		return loadImage(context, ImageSize.SMALL);
	}
	
	public boolean loadLarge(final Context context)
	{
		return loadImage(context, ImageSize.LARGE);
	}
	
	public boolean loadOriginal(final Context context)
	{
		return loadImage(context, ImageSize.ORIGINAL);
	}
	
	/**
	 * Returns true both when a load is already in progress, in which case nothing new is sent, and
	 * when the task was queued; false only if the request manager rejects it.
	 */
	private boolean loadImage(final Context context, final ImageSize imageSize)
	{
		boolean result = true;
		if (!this.isUpdating())
		{
			final UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
			final SizedImageRequest request
				= createRequest(StringHelper.bytesToHexString(getFrameBytes()));
			// Without an active user the request carries no viewer id.
			if (session != null)
			{
				request.setViewerUid(session.getUser().getUserId());
			}
			final int imageDimension = getSize(context, imageSize);
			final int borderWidth = getBorderWidth(context, imageSize);
			request.setSize(imageDimension, borderWidth);
			request.setCacheType(CacheType.IMAGE);
			// Uses the same key that getBitmap looks up in the bitmap cache.
			request.setCacheName(getCacheKey(getFrameBytes(), imageSize));
			final BitmapLoadTask task = new BitmapLoadTask(this, request, imageSize);
			
			// Marked updating before submission and unmarked on rejection, so a refused task does
			// not make later load calls skip.
			beginUpdate();
			if(!AppComponents.getInstance().getRequestManager()
				.submitTask(
					TaskType.PARALLEL_TASK, 
					"queue_global",
					task))
			{
				endUpdate();
				result = false; 
			}
		}
		return result;
	}
}
