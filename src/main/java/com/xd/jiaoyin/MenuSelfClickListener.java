/*
 * Own-profile menu item: logs menu_self, opens the profile unless noPath is set, and finishes the
 * menu either way.
 */
package com.xd.jiaoyin;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class MenuSelfClickListener implements View.OnClickListener {
	final ListMenuActivity activity;
	

	MenuSelfClickListener(ListMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, "menu_self");
		if (activity.noPath != true)
			activity.openProfile(null);
		
		activity.finish();
	}

}
