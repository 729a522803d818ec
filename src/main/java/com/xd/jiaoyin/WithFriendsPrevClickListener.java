/*
 * Sends the with-friends screen back to its previous screen on click.
 */
package com.xd.jiaoyin;

import android.view.View;

class WithFriendsPrevClickListener implements View.OnClickListener {

	final WithFriendsActivity activity;

	WithFriendsPrevClickListener(WithFriendsActivity v) {
		activity = v;
	}

	@Override
	public void onClick(View view) {
		activity.toPrev();
	}

}
