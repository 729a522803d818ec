/*
 * Alphabetical user list whose cells are CheckableFriendCell views with a non-clickable compound
 * button, and whose item IDs are reported as stable.
 */
package com.ixmefen.widget;

import android.content.Context;

import com.ixmefen.R;

import java.util.ArrayList;

public class FriendAdapter extends AlphabetUserListAdapter {
	public FriendAdapter(ArrayList friends, Context context) {
		super(friends, context);
	}

	@Override
	protected UserListCell createCell(Context context) {
		CheckableFriendCell cell = new CheckableFriendCell(context);
		cell.findViewById(R.id.compound_button).setClickable(false);
		return cell;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
