// Stand-in for the WeChat SDK's IWXAPI: the app's handle to the WeChat client.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/**
	 * False when WeChat is not installed.
	 */
	boolean registerApp(String appId);

	/**
	 * The API level of the installed WeChat, 0 when none is installed.
	 */
	int getWXAppSupportAPI();

	/**
	 * False when WeChat is not installed.
	 */
	boolean sendReq(SendMessageToWX.Req req);

	/**
	 * Opens the WeChat client; false when it is not installed.
	 */
	boolean openWXApp();
}
