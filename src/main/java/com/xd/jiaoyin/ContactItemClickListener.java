/*
 * Opens the profile screen of the contact in a tapped list row, using the static current-activity
 * navigation.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixmefen.app.Activity;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.AvatarButtonView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final ContactActivity activity;

	ContactItemClickListener(ContactActivity v) {
		activity = v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IxmeFenLog.i("setOnItemClickListener");

		// Each row is expected to hold an avatar view. The user id comes from that view, and rows
		// without a user do nothing.
		if (null != ((AvatarButtonView) view.findViewById(R.id.avatar))
				.getUser()) {
			Intent intent = new Intent(activity, JiaoyinActivity.class);
			intent.putExtra(
					JiaoyinActivity.USER_ID_KEY,
					((AvatarButtonView) view.findViewById(R.id.avatar))
							.getUser().getUserId());
			Activity.navigateCurrent(intent);
		}
	}
}
