/*
 * Click handler that only calls finishGuideStep and does not change menuState itself.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 显示或隐藏菜单的监听器
 * 
 * 
 */
class HomeToggleMenuClickListener implements OnClickListener {

	HomeToggleMenuClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	final HomeActivity homeActivity;

	@Override
	public void onClick(View v) {
		// 结束新手引导
		homeActivity.finishGuideStep();
	}

}
