/*
 * An upload request fixed to FileType.VIDEO that caches under CacheType.VIDEO and takes its hex
 * key from the supplied FileSpec.
 */
package com.ixmefen.h.request;

import com.ixmefen.app2.CacheType;
import com.ixmefen.moment.FileSpec;

public class VideoUploadRequest extends MultipartUploadRequest
{
	public VideoUploadRequest(long userId, FileSpec fileSpec, String filePath)
	{
		super(userId, FileType.VIDEO, fileSpec, filePath);
	}

	@Override
	public String getHexKey(byte[] data)
	{
		return getFileSpec().getHexKey(data);
	}

	@Override
	public CacheType getMediaType()
	{
		return CacheType.VIDEO;
	}
}
