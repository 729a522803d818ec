/*
 * Response that wraps a body given either as raw bytes or as a file path.
 */
package com.ixmefen.net.response;

import android.text.TextUtils;

import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.protocol.ApiResponse;

public class DecryptedFileResponse extends ApiResponse {
	public DecryptedFileResponse(CacheType type, String id,
			byte[] raw_response_body) {
		super(raw_response_body);
		// Caches the raw bytes under type and id only when both are usable; a null type or an
		// empty id skips caching.
		if (type != null && !TextUtils.isEmpty(id))
			FileCache.saveObjectToCache(type, id, raw_response_body);
	}

	public DecryptedFileResponse(String filePath) {
		super(filePath);
	}
}
