// Stand-in for the WeChat SDK's WXAPIFactory: its handles see WeChat as not installed unless a
// test says otherwise, and keep the last request sent for a test to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	private static int supportAPI = 0;
	private static SendMessageToWX.Req lastSentReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPI();
	}

	/**
	 * For tests: the API level of the installed WeChat, 0 for none.
	 */
	public static void setWXAppSupportAPI(int level) {
		supportAPI = level;
	}

	/**
	 * For tests: the last request that reached WeChat, or null.
	 */
	public static SendMessageToWX.Req getLastSentReq() {
		return lastSentReq;
	}

	private static class WXAPI implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return supportAPI > 0;
		}

		@Override
		public int getWXAppSupportAPI() {
			return supportAPI;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (supportAPI <= 0) {
				return false;
			}
			lastSentReq = req;
			return true;
		}

		/**
		 * There is no client to show, so only the answer is given.
		 */
		@Override
		public boolean openWXApp() {
			return supportAPI > 0;
		}
	}
}
