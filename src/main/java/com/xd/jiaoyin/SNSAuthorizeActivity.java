package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.Toaster;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.SnsResponseTaskBase;
import com.ixmefen.moment.SnsUserTaskBase;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.net.response.MediaMessage;
import com.ixmefen.oauth.OAuthConsumer;
import com.ixmefen.oauth.OAuthHelper;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.SnsApiHelper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Web login for the SNS platforms that have no SSO: Tencent and Kaixin through OAuth 1, Renren
 * through OAuth 2 with the token in the URL fragment. The platform comes in the "platform" extra.
 * The web clients hand the token to handleToken. With "sign_in_mark" the token goes straight back
 * to the caller; otherwise it is stored in the SNS account cache first, and the screen ends once
 * the cache has it. Either way the result is RESULT_OK with "platform" and "token".
 */
public class SNSAuthorizeActivity extends Activity {

	// A placeholder like the Weibo SSO key: the registered app id goes here. The OAuth 1 keys are
	// SnsApiHelper's, which signs the API calls with the same app.
	static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";
	static final String CALLBACK_URL = "http://www.app.example";

	SnsPlatform platform_;
	/** As for the SSO helper: a changed account becomes a pending SNS tip of the session. */
	private boolean showTip_ = true;
	private boolean signInMark_ = false;
	private byte[] token_ = null;
	private WebView webView_ = null;
	private ProgressDialog progressDialog_ = null;

	@Override
	public Activity attachActivity() {
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_authorize);

		Intent intent = getIntent();
		platform_ = (SnsPlatform) intent.getSerializableExtra("platform");
		showTip_ = intent.getBooleanExtra("show_tip", true);
		signInMark_ = intent.getBooleanExtra("sign_in_mark", false);
		if (platform_ == null) {
			toPrev();
			return;
		}
		// A sign-in has no session yet, so the page opens at once.
		if (signInMark_) {
			new Handler().post(new SNSAuthorizeInitRunnable(this));
		} else {
			ensureSignedIn(new SNSAuthorizeInitRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		SnsInfoCache snsAccounts = AppComponents.getInstance().getSnsInfoCache();
		if (snsAccounts != null) {
			snsAccounts.removeObserver(this);
		}
		if (webView_ != null) {
			webView_.stopLoading();
		}
		super.onDestroy();
	}

	/**
	 * Opens the platform's login page with the web client that watches for its token.
	 */
	final void initViews() {
		findViewById(R.id.previous_activity).setOnClickListener(new SNSAuthorizeBackListener(this));
		webView_ = (WebView) findViewById(R.id.sns_authorize_webview);
		webView_.getSettings().setJavaScriptEnabled(true);
		TextView title = (TextView) findViewById(R.id.page_title);

		if (SnsPlatform.SNS_TENCENT == platform_) {
			title.setText(R.string.sns_name_tencent);
			OAuthConsumer consumer = new OAuthConsumer(SnsApiHelper.TENCENT_APP_KEY,
					SnsApiHelper.TENCENT_APP_SECRET);
			webView_.setWebViewClient(new SNSAuthorizeQqWebViewClient(this, consumer));
			startOAuth1(consumer, getString(R.string.server_sns_tencent_request_token_url),
					getString(R.string.server_sns_tencent_authorize_url));
		} else if (SnsPlatform.SNS_KAIXIN == platform_) {
			title.setText(R.string.sns_name_kaixin);
			OAuthConsumer consumer = new OAuthConsumer(SnsApiHelper.KAIXIN_APP_KEY,
					SnsApiHelper.KAIXIN_APP_SECRET);
			webView_.setWebViewClient(new SNSAuthorizeKaixinWebViewClient(this, consumer));
			startOAuth1(consumer, getString(R.string.server_sns_kaixin_request_token_url),
					getString(R.string.server_sns_kaixin_authorize_url));
		} else if (SnsPlatform.SNS_RENREN == platform_) {
			title.setText(R.string.sns_name_renren);
			webView_.setWebViewClient(new SNSAuthorizeFragmentWebViewClient(this));
			webView_.loadUrl(getString(R.string.server_sns_renren_authorize_url) + RENREN_APP_KEY
					+ "&response_type=token&redirect_uri=" + Uri.encode(CALLBACK_URL));
		} else {
			// No web login for this platform.
			toPrev();
		}
	}

	/**
	 * The request token is fetched off the UI thread; the login page then opens with it.
	 */
	private void startOAuth1(final OAuthConsumer consumer, final String requestTokenUrl,
			final String authorizeUrl) {
		showProgress();
		new Thread() {
			@Override
			public void run() {
				final boolean ok = OAuthHelper.requestRequestToken(consumer, requestTokenUrl, CALLBACK_URL);
				AppComponents.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						if (isFinishing()) {
							return;
						}
						if (ok) {
							webView_.loadUrl(authorizeUrl + consumer.getToken());
						} else {
							authorizeFailed();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Called by the web clients with the token, packed by getFormatSNSUploadToken. Later pages
	 * that bring the same token again are ignored.
	 */
	final void handleToken(SnsPlatform platform, byte[] token) {
		if (token_ != null || token == null || token.length == 0) {
			return;
		}
		token_ = token;
		if (webView_ != null) {
			webView_.stopLoading();
		}
		if (signInMark_) {
			finishAuthorized();
			return;
		}
		SnsInfoCache snsAccounts = AppComponents.getInstance().getSnsInfoCache();
		snsAccounts.addObserver(this);
		if (snsAccounts.fetchSnsUserInfo(platform, token)) {
			showProgress();
		} else {
			snsAccounts.removeObserver(this);
			authorizeFailed();
		}
	}

	private void finishAuthorized() {
		Intent data = new Intent();
		data.putExtra("platform", platform_);
		data.putExtra("token", token_);
		setResult(RESULT_OK, data);
		finish();
	}

	private void authorizeFailed() {
		Toaster.showToast(this, getString(R.string.toast_error_auth), Toast.LENGTH_LONG);
		toPrev();
	}

	private void showProgress() {
		if (progressDialog_ == null) {
			progressDialog_ = ProgressDialog.show(this, null, getString(R.string.loading), true, false);
		}
	}

	private void dismissProgress() {
		if (progressDialog_ != null) {
			progressDialog_.cancel();
			progressDialog_ = null;
		}
	}

	private String chunkText(MediaMessage response) {
		if (response.chunks == null || response.chunks.length == 0 || response.chunks[0] == null) {
			return "";
		}
		try {
			return new String(response.chunks[0], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(response.chunks[0]);
		}
	}

	/**
	 * Follows the cache's two steps: the SNS user info fetch, then the write of the account to the
	 * server. Result code 0 of the write ends the screen with RESULT_OK; codes 1 and 2 show the
	 * server's text, anything else the error toast, and the screen is left.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		if (!(observable instanceof SnsInfoCache)) {
			return super.onNotify(observable, data);
		}
		if (data instanceof SnsUserTaskBase) {
			if (((SnsUserTaskBase) data).getResult() == LocaleResult.SUCCESS) {
				return true;
			}
			dismissProgress();
			authorizeFailed();
			return false;
		}
		if (!(data instanceof SnsResponseTaskBase)) {
			return true;
		}
		dismissProgress();
		SnsResponseTaskBase task = (SnsResponseTaskBase) data;
		MediaMessage response = task.getResponse();
		if (task.getResultState() != ResultState.SUCCESS || response == null) {
			authorizeFailed();
		} else if (response.resultCode == 0) {
			if (showTip_) {
				UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
				byte[] cached = ((SnsInfoCache) observable).getAccountId(platform_);
				if (session != null && (response.chunks == null || (response.chunks.length > 0
						&& response.chunks[0] != null && cached != null
						&& !Arrays.equals(response.chunks[0], cached)))) {
					session.addPendingItem(platform_);
				}
			}
			finishAuthorized();
		} else if (response.resultCode == 2 || response.resultCode == 1) {
			// the same two texts as the Weibo SSO helper shows
			int format = response.resultCode == 2 ? R.string.sina_sso_error_format : R.string.sina_sso_notice_format;
			Toaster.showToast(this, String.format(getString(format), chunkText(response)), Toast.LENGTH_LONG);
			toPrev();
		} else {
			authorizeFailed();
		}
		return false;
	}
}
