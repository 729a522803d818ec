/*
 * Background task that fetches an SNS friend list through SnsFriendManager.fetchFriends and hands
 * the result back on the UI thread. A TokenInvalidate empties both cache slots for the platform,
 * sets status to INVALID_TOKEN and returns null. On the UI thread a non-empty list starts contact
 * matching. A null or empty one sets pendingNotify instead.
 */
package com.ixmefen.moment;

import com.ixmefen.utility.SnsApiHelper;

import java.util.ArrayList;

class FriendListFetchTask extends ManagedFriendTask {
	final SnsFriendManager friendManager;
	final SnsPlatform platform;
	final byte[] accessTokenBytes;
	final byte[] responseData;

	FriendListFetchTask(SnsFriendManager friendManager, SnsPlatform platform,
			byte[] accessTokenBytes, byte[] responseData) {
		super(friendManager);
		this.friendManager = friendManager;
		this.platform = platform;
		this.accessTokenBytes = accessTokenBytes;
		this.responseData = responseData;
	}

	@Override
	public Object doOnBackground() {
		try {
			return friendManager.fetchFriends(platform, accessTokenBytes,
					responseData);
		} catch (SnsApiHelper.TokenInvalidate invalidate) {
			friendManager.saveFriendsToCache(platform, false, null);
			friendManager.saveFriendsToCache(platform, true, null);
			status = FetchStatus.INVALID_TOKEN;
		}
		return null;
	}

	@Override
	public void doOnResultAtUIThread(Object result) {
		ArrayList list = (ArrayList) result;
		if (list != null && list.size() > 0) {
			friendManager.pendingNotify = false;
			friendManager.setFriendListAndMatch(list,platform);
		} else {
			friendManager.pendingNotify = true;
		}
	}
}
