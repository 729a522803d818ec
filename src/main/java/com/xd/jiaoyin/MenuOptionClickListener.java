/*
 * Settings menu item: opens settings and finishes the menu, without logging an analytics event.
 */
package com.xd.jiaoyin;

import android.view.View;

class MenuOptionClickListener implements View.OnClickListener {
	final ListMenuActivity activity;
	
	MenuOptionClickListener(ListMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openSettings(null);
		
		activity.finish();
	}

}
