package com.ixmefen.h.request;

import android.text.TextUtils;

import com.ixmefen.app2.FileCache;

public class InvalidResourceRequest extends RangedDownloadRequest
{

	private String resourceId;

	public InvalidResourceRequest(String id)
	{
		super("invalid resource_id");
		resourceId = id;
	}

	@Override
	public String getCachedFilePath()
	{
		// A path is returned only when the cache type is non-null and the cache name is non-empty;
		// otherwise null.
		return getCacheType() != null && !TextUtils.isEmpty(getCacheName())
				? FileCache.getDataPath(getCacheType(), getCacheName())
				: null;
	}

	@Override
	public String getUrl()
	{
		// The id itself serves as the URL.
		return resourceId;
	}
}
