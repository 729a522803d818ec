/*
 * Opens the friend list of the signed-in user when their own entry is clicked. With no active
 * session the click does nothing.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UserSession;

/**
 * 查看我自己资料的监听器
 * 
 * 
 */
class HomeUserClickListener implements OnClickListener {

	HomeUserClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	final HomeActivity homeActivity;

	@Override
	public void onClick(View v) {
		UserSession session = AppComponents.getInstance().getUserCache()
				.getActiveUser();
		if (null != session)
			Activity.openFriendListCurrent(session.getUser().getUserId());
	}

}
