package com.xd.jiaoyin;

import android.view.View;

/**
 * A tap on the Home title scrolls the moment list back to its top.
 */
class HomeTitleClickListener implements View.OnClickListener {

	final HomeActivity homeActivity;

	HomeTitleClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onClick(View v) {
		homeActivity.scrollToTop();
	}

}
