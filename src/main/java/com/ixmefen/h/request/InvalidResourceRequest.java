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
		String filepath = null;

		// A path is returned only when the key is non-null and the IV is non-empty; otherwise
		// null.
		filepath = getCacheType() != null && !TextUtils.isEmpty(getCacheName())
				? FileCache.getDataPath(getCacheType(), getCacheName())
				: null;

		return filepath;
	}

	@Override
	public String getUrl()
	{
		// The id itself serves as the URL.
		return resourceId;
	}
}
