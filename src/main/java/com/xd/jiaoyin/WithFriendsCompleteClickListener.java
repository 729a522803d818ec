/*
 * Calls the with-friends screen's complete step when the view is clicked.
 */
package com.xd.jiaoyin;

import android.view.View;

class WithFriendsCompleteClickListener implements View.OnClickListener {

	final WithFriendsActivity activity;

	WithFriendsCompleteClickListener(WithFriendsActivity v) {
		activity = v;
	}

	@Override
	public void onClick(View view) {
		activity.complete();
	}

}
