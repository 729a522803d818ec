/*
 * An adapter for pending friend requests, kept in the given order. It builds FriendRequestCell
 * rows that point back to it, so a cell can remove its own request. An optional
 * OnListChangedListener is told whenever the items are replaced or a request is removed.
 */
package com.ixmefen.widget;

import android.content.Context;

import com.ixmefen.moment.User;

import java.util.ArrayList;

public class FriendRequestListAdapter extends AlphabetUserListAdapter {

	/**
	 * Only one listener is held; setting null stops notifications.
	 */
	private OnListChangedListener listener;

	public FriendRequestListAdapter(ArrayList items, Context context) {
		super(items, context);
	}
	
	@Override
	protected void sortList(ArrayList list) {

	}

	@Override
	public void setItems(ArrayList list) {
		super.setItems(list);
		if(listener != null) {
			listener.onListChanged(this);
		}
	}

	public void setOnListChangedListener(OnListChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected UserListCell createCell(Context context) {
		FriendRequestCell cell = new FriendRequestCell(context);
		cell.setListener(this);
		return cell;
	}

	/**
	 * This removes the user, matched with equals, from the current list in place. The listener is
	 * notified only when a list exists, but the view is refreshed either way.
	 */
	public void removeRequest(User user) {
		ArrayList items = this.getItems();
		if (items != null) {
			items.remove(user);
			if (listener != null) {
				listener.onListChanged(this);
			}
		}
		
		this.notifyDataSetChanged();
	}

}
