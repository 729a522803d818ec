/*
 * Web view client that checks each page start for a URL fragment carrying access_token and
 * expires_in. It turns these into an upload token with an absolute expiry and hands that token to
 * the activity for its platform. Pages without a usable fragment pass through, and the base
 * handler runs after the check.
 */
package com.xd.jiaoyin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;

class SNSAuthorizeFragmentWebViewClient extends WebViewClient {

	final SNSAuthorizeActivity activity;

	SNSAuthorizeFragmentWebViewClient(final SNSAuthorizeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			Uri uri = Uri.parse(url);
			String fragment = uri.getFragment();
			if (!TextUtils.isEmpty(fragment)) {
				Bundle bundle = StringHelper.decodeUrl(fragment);
				if (bundle != null) {
					String accessToken = bundle.getString("access_token");
					String expiresIn = bundle.getString("expires_in");
					IxmeFenLog.i("test", "accessToken received, expires_in = " + expiresIn);
					if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn)) {
						try {	
							// The expiry becomes absolute: the current epoch seconds plus the
							// lifetime. For example, 1,000,000 plus "3600" gives 1,003,600, which
							// is stored as the token secret string.
							int expire = (int)(System.currentTimeMillis() / 1000);
							// A non-numeric lifetime throws here, so handleToken is skipped and
							// the page goes on loading.
							expire += Integer.parseInt(expiresIn);
							String tokenSecret = String.valueOf(expire);
							byte[] tokens = StringHelper.getFormatSNSUploadToken(accessToken, tokenSecret).getBytes();
							activity.handleToken(activity.platform_, tokens);
						} catch (NumberFormatException e) {
							
						}
					}
				}
			}
		} catch (NullPointerException e) {
		}
		super.onPageStarted(view, url, favicon);
	}
}
