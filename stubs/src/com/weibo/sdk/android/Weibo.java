// Stand-in for the Sina Weibo SDK's Weibo: the app handle that SsoHandler signs in with.
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo instance;

	private Weibo() {
	}

	/**
	 * The key and the redirect address are not checked.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}
}
