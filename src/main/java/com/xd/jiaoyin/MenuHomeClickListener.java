/*
 * Home menu item: logs menu_home, opens home unless noHome is set, and finishes the menu either
 * way.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class MenuHomeClickListener implements View.OnClickListener {

	final ListMenuActivity activity;
	
	MenuHomeClickListener(ListMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, "menu_home");
		
		if (activity.noHome != true) {
			activity.openHome(null);
		}	
			
		activity.finish();
	}

}
