/*
 * Moves HomeActivity.menuState from an in-progress value to its settled value when a menu
 * animation ends.
 */
package com.xd.jiaoyin;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 动画的监听器
 * 
 * 
 */
class HomeMenuAnimationListener implements AnimationListener {

	HomeMenuAnimationListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	final HomeActivity homeActivity;

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Any other state, such as one already settled, is left as it is. Only a finished closing
		// also ends the guide step.
		if (homeActivity.menuState == HomeMenuState.Menu_Open_Updating) {
			// 结束菜单打开动画的处理
			homeActivity.menuState = HomeMenuState.Menu_Open;
		} else if (homeActivity.menuState == HomeMenuState.Menu_Close_Updating) {
			// 结束菜单关闭动画的处理
			homeActivity.menuState = HomeMenuState.Menu_Close;
			homeActivity.finishGuideStep();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
