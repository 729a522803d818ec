/*
 * Passes the URL to RangedDownloadRequest unchanged and wraps the local path handed to
 * parseResponse in a LocalImagePath.
 */
package com.ixmefen.h.request;

import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.LocalImagePath;

public class NameRequest extends RangedDownloadRequest {

	public NameRequest(String url) {
		super(url);
	}

	@Override
	public ApiResponse parseResponse(String localPath) {
		return new LocalImagePath(localPath);
	}

}
