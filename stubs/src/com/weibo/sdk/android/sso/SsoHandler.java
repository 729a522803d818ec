// Stand-in for the Sina Weibo SDK's SsoHandler: a sign-in ends cancelled unless a test has supplied
// a token.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private static String accessToken;
	private static String expiresIn;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/**
	 * For tests: later sign-ins complete with this token and its lifetime in seconds; a null token
	 * makes them cancel again.
	 */
	public static void supplyToken(String token, String expiresInSeconds) {
		accessToken = token;
		expiresIn = expiresInSeconds;
	}

	/**
	 * Answers at once, so there is never a result left for authorizeCallBack.
	 */
	public void authorize(WeiboAuthListener listener) {
		if (accessToken == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", expiresIn);
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
