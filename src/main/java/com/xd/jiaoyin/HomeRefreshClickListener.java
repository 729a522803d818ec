/*
 * Refresh button: scrolls home to the top, then reloads new moments.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 刷新按钮的监听器
 * 
 * 
 */
class HomeRefreshClickListener implements OnClickListener {

	HomeRefreshClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	final HomeActivity homeActivity;

	@Override
	public void onClick(View v) {
		homeActivity.scrollToTop();
		// Scrolling always happens. The refresh is skipped while there is no adapter.
		if (null != homeActivity.adapter) {
			homeActivity.adapter.refreshNewMoments();
		}
	}

}
