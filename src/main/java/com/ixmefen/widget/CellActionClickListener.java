/*
 * Click handler for a friend cell's action button. It reads the friend data from the cell's avatar
 * view. If that friend's platform is enabled and ready, it posts a ConfirmDialogTask to the shared
 * app handler so a dialog asks first. Otherwise it marks the status view as pending at once, locks
 * it and invites the friend.
 */
package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.SnsPublishManager;
import com.ixmefen.utility.SnsFriendInfoData;
import com.xd.jiaoyin.R;

class CellActionClickListener implements View.OnClickListener{
	final SnsFriendsCell cell;
	CellActionClickListener(SnsFriendsCell cell){
		this.cell = cell;
	}

	@Override
	public void onClick(View view) {
		final SnsPublishManager platformAccount = AppComponents.getInstance().getSnsPublishManager();
		final AvatarButtonView at = (AvatarButtonView)cell.findViewById(R.id.avatar);
		final View statusView = cell.findViewById(R.id.button);
		final SnsFriendInfoData data = at.getSnsInfo();
		// Confirmation is asked only when both hold: the publish manager has the platform switched
		// on, and the static readiness check passes.
		if (platformAccount.isEnabled(data.getPlatform()) && SnsPublishManager.isPlatformReady(data.getPlatform())) {
			SnsPlatform platform = data.getPlatform();
			AppComponents.getInstance().getHandler().post(new ConfirmDialogTask(this, platform, platformAccount, statusView, data));
		} else {
			// Direct path: show the status view with its pending background, stop it taking a
			// second click, then invite. DialogOkListener repeats these steps after confirmation.
			cell.setStateBackground(statusView, true);
			statusView.setVisibility(View.VISIBLE);
			statusView.setClickable(false);
			cell.invite(data);
		}
	}
}
