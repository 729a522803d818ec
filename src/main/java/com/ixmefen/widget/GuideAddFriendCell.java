/*
 * FriendCell on the guide layout that also shows a title. bind copies a GuideFriendEntry's user
 * and title into the cell, and setActionVisible shows or hides that title.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xd.jiaoyin.R;

public class GuideAddFriendCell extends FriendCell {

	public GuideAddFriendCell(Context context) {
		super(context);
	}

	public GuideAddFriendCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideAddFriendCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.guide_add_friend_cell;
	}
	
	public void setActionVisible(boolean visible) {
		View view = findViewById(R.id.title);
		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the title's space, unlike INVISIBLE.
			view.setVisibility(View.GONE);
		}
	}

	public void bind(GuideFriendEntry entry) {
		// A null entry leaves the cell as it was.
		if (null != entry) {
			setUser(entry.user);
			((TextView)findViewById(R.id.title)).setText(entry.title);
		}
	}
	
}
