/*
 * On click, scrolls the welcome screen back to its top.
 */
package com.xd.jiaoyin;

import android.view.View;

class WelcomeLoginClickListener implements View.OnClickListener {

	final WelcomeActivity activity;

	WelcomeLoginClickListener(WelcomeActivity v) {
		this.activity = v;
	}

	@Override
	public void onClick(View view) {
		activity.scrollToTop();
	}

}
