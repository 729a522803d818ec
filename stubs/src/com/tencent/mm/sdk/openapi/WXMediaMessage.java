// Stand-in for the WeChat SDK's WXMediaMessage: a shared link with its title, description and
// thumbnail.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public final WXWebpageObject webpage;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public WXMediaMessage(WXWebpageObject webpage) {
		this.webpage = webpage;
	}

	public void setThumbImage(Bitmap thumb) {
		thumbImage = thumb;
	}
}
