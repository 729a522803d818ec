/*
 * Extends a ranged download by adding an optional size parameter to its URL and turning the
 * downloaded bytes into an ImageResource keyed by the inherited cache type and name. The setters
 * create the Size on first use, and getUrl reads it on each call.
 */
package com.ixmefen.h.request;

import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.ImageResource;
import com.ixmefen.utility.Size;

public class SizedImageRequest extends RangedDownloadRequest {

	private Size size;

	public SizedImageRequest(String url) {
		super(url);
	}

	public void setSizeInfo(Size size) {
		this.size = size;
	}

	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer(super.getUrl());
		// Width must be positive for any size parameter: width 200 with height 0 gives &size=200x,
		// and with height 150 gives &size=200x150.
		if (size != null && size.width > 0) {
			sb.append("&size=").append(size.width).append("x");
			if (size.height > 0) {
				sb.append(size.height);
			}
		}
		return sb.toString();
	}

	@Override
	public ApiResponse parseResponse(byte[] bytes) {
		return new ImageResource(getCacheType(), getCacheName(), bytes);
	}

	public void setHeight(int height) {
		if (size == null) {
			size = new Size();
		}
		size.height = height;
	}
	/**
	 * Sets the requested width and height.
	 */
	public void setSize(int width,int height)
	{
		if(size == null)
			size = new Size(width, height);
		else {
			size.width = width;
			size.height = height;
		}
	}
	public void setWidth(int width) {
		if (size == null) {
			size = new Size();
		}
		size.width = width;
	}
}
