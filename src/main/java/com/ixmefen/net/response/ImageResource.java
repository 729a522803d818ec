/*
 * Decodes the file bytes into a Bitmap once, in the constructor, so getBitmap only returns the
 * stored result.
 */
package com.ixmefen.net.response;

import android.graphics.Bitmap;

import com.ixmefen.app2.CacheType;
import com.ixmefen.utility.ImageHelper;

public class ImageResource extends DecryptedFileResponse {
	private Bitmap bitmap;
	
	public ImageResource(CacheType type, String key, byte[] value) {
		super(type, key, value);
		this.bitmap = ImageHelper.decodeByteArray(value, 0, value.length);
	}
	
	public Bitmap getBitmap() {
		return this.bitmap;
	}
}
