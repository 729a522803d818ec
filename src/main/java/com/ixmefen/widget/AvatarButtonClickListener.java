/*
 * Opens JiaoyinActivity for the user shown on an AvatarButtonView, passing that user's id under
 * USER_ID_KEY; clicks while the view has no user do nothing.
 */
package com.ixmefen.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.xd.jiaoyin.JiaoyinActivity;

class AvatarButtonClickListener implements View.OnClickListener {
	final AvatarButtonView avatarView;

	AvatarButtonClickListener(AvatarButtonView avatarbuttonview) {
		super();
		avatarView = avatarbuttonview;
	}

	@Override
	public void onClick(View v) {
		if (avatarView.user_ != null) {
			// The clicked view's context must be an android Activity for this cast.
			Activity a = (Activity) v.getContext();
			Intent intent = new Intent(v.getContext().getApplicationContext(),
					JiaoyinActivity.class);
			intent.putExtra(JiaoyinActivity.USER_ID_KEY,
					avatarView.user_.getUserId());
			com.ixmefen.app.Activity.navigateTo(a, intent);
		}
	}

}
