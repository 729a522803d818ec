/*
 * User row for friend requests. A click on its checkbox goes to a FriendRequestRemoveClickListener
 * built around this cell, and the adapter passed to setListener is kept in a package-visible
 * field.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xd.jiaoyin.R;

public class FriendRequestCell extends UserListCell {
	/**
	 * Null until setListener is called.
	 */
	FriendRequestListAdapter listener; 
	public FriendRequestCell(Context context) {
		super(context);
	}

	public FriendRequestCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendRequestCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setListener(FriendRequestListAdapter listener) {
		this.listener = listener;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.friend_request_list_cell;
	}
	
	@Override
	protected void init(Context context) {
		super.init(context);
		// Looked up after super.init so that any views the base class adds are already in place.
		View cb = findViewById(R.id.checkbox);
		cb.setOnClickListener(new FriendRequestRemoveClickListener(FriendRequestCell.this));
	}
}
