/*
 * Friend list adapter whose items can be swapped; a null list is ignored and the current items
 * stay.
 */
package com.ixmefen.widget;

import android.content.Context;

import java.util.ArrayList;

public class FriendsAdapter extends FriendListAdapter {

	public FriendsAdapter(ArrayList friends, Context context) {
		super(friends, context);
	}

	public void setItemsAndNotify(ArrayList friends) {
		if (friends == null) {
			return;
		}

		items = friends;
		notifyDataSetChanged();
	}
}
