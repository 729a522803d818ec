/*
 * On a click, opens the list menu with a true no_home extra, then sets the transition animations.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixmefen.app.Activity;

/**
 * 打开列表菜单的监听器
 * 
 * 
 */
class HomeOpenListMenuClickListener implements OnClickListener {

	HomeOpenListMenuClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	final HomeActivity homeActivity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(homeActivity.getApplicationContext(),
				ListMenuActivity.class);
		intent.putExtra("no_home", true);
		Activity.navigateTo(homeActivity, intent);
		// Must follow navigateTo so that Android applies these animations to the transition just
		// started.
		homeActivity.overridePendingTransition(R.anim.hold, R.anim.push_up_out);
	}

}
