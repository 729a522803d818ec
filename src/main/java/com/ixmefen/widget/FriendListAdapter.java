/*
 * A friend list adapter that builds FriendCell rows and keeps items in the order given, because
 * its sortList override leaves the list as it is.
 */
package com.ixmefen.widget;

import android.content.Context;

import java.util.ArrayList;

public class FriendListAdapter extends AlphabetUserListAdapter {

	public FriendListAdapter(ArrayList items, Context context) {
		super(items, context);
	}

	@Override
	protected void sortList(ArrayList list) {

	}

	@Override
	protected UserListCell createCell(Context context) {
		return new FriendCell(context);
	}

}
