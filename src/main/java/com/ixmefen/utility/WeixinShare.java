/*
 * Wraps the Weixin SDK API. regToWeixin creates the IWXAPI once and registers the app. share then
 * builds a webpage message and sends it through that same instance. regToWeixin must run before
 * share, because share uses the stored API without a null check.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeixinShare {
	/**
	 * Created lazily by regToWeixin and reused by every later call.
	 */
	private IWXAPI weixinApi_;
	
	public boolean regToWeixin(Context context) {
		if (null == weixinApi_) {
			weixinApi_ = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		}
		return weixinApi_.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * Null until regToWeixin has run.
	 */
	public IWXAPI getWxApi() {
		return weixinApi_;
	}

	public boolean share(String url, String title, Bitmap thumbBitmap, String description) {
		if (null != thumbBitmap) {
			// The thumbnail is replaced by the result of ImageHelper.cutSquareBitmap with 150
			// before it is attached.
			thumbBitmap = ImageHelper.cutSquareBitmap(thumbBitmap, 150);
		}
		WXWebpageObject weixinObject = new WXWebpageObject(url);
    	WXMediaMessage weixinMsg = new WXMediaMessage(weixinObject);
    	if (!TextUtils.isEmpty(title)) {
    		// Titles longer than 512 characters keep only their first 512, so a 700-character
    		// title is cut to 512.
    		weixinMsg.title = title.length() > 512 ? title.substring(0, 512) : title;
    	}
    	if (null != thumbBitmap) {
    		weixinMsg.setThumbImage(thumbBitmap);
    	}
    	if (!TextUtils.isEmpty(description)) {
    		weixinMsg.description = description;
    	}
    	SendMessageToWX.Req weixinReq = new SendMessageToWX.Req();
    	// 微信客户端支持朋友圈时分享到朋友圈
    	int wxSdkVersion = weixinApi_.getWXAppSupportAPI();
		final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			weixinReq.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
    	// The current time in milliseconds, as a string, tags the request.
    	weixinReq.transaction = String.valueOf(System.currentTimeMillis());
    	weixinReq.message = weixinMsg;
    	return weixinApi_.sendReq(weixinReq);
	}
}
