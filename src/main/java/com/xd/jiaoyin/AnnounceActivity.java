/*
 * Shows a titled web page. The title and address are read from the saved state or, on a fresh
 * start, from the launching intent's extras under the two keys below. With neither bundle, the
 * activity goes back at once.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixmefen.app.Activity;

public class AnnounceActivity extends Activity {

	public final static String ANNOUNCE_URL_KEY = "announce_url";
	public final static String ANNOUNCE_TITLE_KEY = "announce_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announce);

		// Saved state takes precedence, so the intent extras are read only when the activity
		// starts without saved state.
		Bundle bundle = savedInstanceState;
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}

		if (bundle != null) {
			String title = bundle.getString(ANNOUNCE_TITLE_KEY);
			String url = bundle.getString(ANNOUNCE_URL_KEY);

			findViewById(R.id.previous_activity).setOnClickListener(
					new AnnouncePrevClickListener(this));
			((TextView) findViewById(R.id.page_title)).setText(title);
			WebView webview = (WebView) findViewById(R.id.announce_webview);
			WebSettings setting = webview.getSettings(); // 得到WebView的属性对象：WebSettings
			setting.setJavaScriptEnabled(true); // 设置WebView属性：能够执行Javascript脚本

			setting.setPluginsEnabled(true);// 设定支持播放plugin的内容
			// Lets the page's viewport settings take effect and enables pinch zoom with the
			// built-in zoom controls.
			setting.setUseWideViewPort(true);
			setting.setSupportZoom(true);
			setting.setBuiltInZoomControls(true);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webview.loadUrl(url);
		} else {
			toPrev();
		}
	}

}
