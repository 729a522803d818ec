/*
 * Menu item that logs the menu_activities analytics event, opens the user's activities and then
 * finishes the menu.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class MenuActivitiesClickListener implements View.OnClickListener {
	
	final ListMenuActivity activity;
	MenuActivitiesClickListener(ListMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MobclickAgent.onEvent(activity, "menu_activities");
		
		activity.openUserActivities(null);
		
		activity.finish();
	}

}
