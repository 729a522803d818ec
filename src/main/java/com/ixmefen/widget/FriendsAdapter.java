package com.ixmefen.widget;

import android.content.Context;

import java.util.ArrayList;

public class FriendsAdapter extends FriendListAdapter {

	public FriendsAdapter(ArrayList pl3, Context context) {
		super(pl3, context);
	}

	/**
	 * A null list is ignored and the current items stay.
	 */
	public void setItems3(ArrayList list3) {
		if (list3 == null) {
			return;
		}

		items = list3;
		notifyDataSetChanged();
	}
}
