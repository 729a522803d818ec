package com.xd.jiaoyin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixmefen.app2.Toaster;
import com.ixmefen.oauth.OAuthConsumer;
import com.ixmefen.oauth.OAuthHelper;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;

/**
 * Watches each page load of the QQ OAuth flow. Once a URL carries the verifier parameter "v", it
 * exchanges it for an access token.
 */
class SNSAuthorizeQqWebViewClient extends WebViewClient {

	final SNSAuthorizeActivity activity;

	final OAuthConsumer consumer;

	SNSAuthorizeQqWebViewClient(final SNSAuthorizeActivity activity, final OAuthConsumer consumer) {
		super();
		this.activity = activity;
		this.consumer = consumer;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		IxmeFenLog.i("sns", "URL = " + url);
		try {
			Uri uri = Uri.parse(url);
			String verifier = uri.getQueryParameter("v");
			if (!TextUtils.isEmpty(verifier)) {
				// The verifier must be set on the consumer before the access token request.
				consumer.setVerifier(verifier);
				// The exchange is network I/O, so it runs off the UI thread; its answer is handled
				// back on the UI thread.
				new Thread() {
					@Override
					public void run() {
						final boolean exchanged = OAuthHelper.requestAccessToken(consumer, activity.getString(R.string.server_sns_tencent_access_token_url));
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String msg = consumer.getResponse();
								IxmeFenLog.i("test", "access token response received");
								Bundle bundle = StringHelper.decodeUrl(msg);
								if (bundle != null) {
									String token = bundle.getString("oauth_token");
									String tokenSecret = bundle.getString("oauth_token_secret");
									IxmeFenLog.i("test", "oauth token parsed");
									if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
										// The token is handed over only when both token and secret are non-empty,
										// packed by getFormatSNSUploadToken and sent as bytes.
										byte[] tokens = StringHelper.getFormatSNSUploadToken(token, tokenSecret)
												.getBytes();
										activity.handleToken(activity.platform_, tokens);
									}
								}
								// A failed exchange ends the page with the error toast, as the activity's own failures do.
								if (!exchanged) {
									Toaster.showToast(activity, activity.getString(R.string.toast_error_auth), Toast.LENGTH_LONG);
									activity.toPrev();
								}
							}
						});
					}
				}.start();
			}
		} catch (Exception e) {
			// Errors are only printed, and the base callback still runs afterwards.
			e.printStackTrace();
		}
		super.onPageStarted(view, url, favicon);
	}
}
