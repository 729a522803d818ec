/*
 * Menu item that logs menu_create_moment, opens the post-moment screen and then finishes the menu.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class MenuCreateMomentClickListener implements View.OnClickListener {
	final ListMenuActivity activity;
	
	MenuCreateMomentClickListener(ListMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, "menu_create_moment");
		
		activity.openPostMoment(null);
		
		activity.finish();
	}

}
