/*
 * Opens the right screen for the signed-in user's pending friend requests, which are read from the
 * active session's shared store.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;

import java.util.ArrayList;

/**
 * 处理好友请求的监听器
 */
class HomeFriendRequestClickListener implements OnClickListener {

	HomeFriendRequestClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	final HomeActivity homeActivity;

	@Override
	public void onClick(View arg0) {
		UserSession session = AppComponents.getInstance().getUserCache()
				.getActiveUser();
		// With no signed-in user there are no requests to show, so the click is ignored.
		if (null == session) {
			return;
		}
		ArrayList<User> list = session.getSharedStore()
				.getUsers();
		// A null or empty list does nothing. One user opens that user's JiaoyinActivity directly,
		// and two or more open the request list.
		if(list != null && !list.isEmpty()){
			if(1 == list.size()){
				Intent intent = new Intent(homeActivity.getApplicationContext(), JiaoyinActivity.class);
				intent.putExtra(JiaoyinActivity.USER_ID_KEY, list.get(0).getUserId());
				homeActivity.toNext(intent);
			}else{
				Intent intent = new Intent(homeActivity.getApplicationContext(), HandleFriendRequestActivity.class);
				homeActivity.toNext(intent);
			}
		} 
		

	}

}
