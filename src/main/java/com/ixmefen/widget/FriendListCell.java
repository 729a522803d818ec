/*
 * User row that, after the base binding, colors the user name snow for SELF and FRIEND and
 * snow_gray for every other relationship.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixmefen.moment.User;
import com.xd.jiaoyin.R;

public class FriendListCell extends UserListCell {
	
	public FriendListCell(Context context) {
		super(context);
	}

	public FriendListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.common_friend_list_cell;
	}
	
	@Override
	public void setUser(User user) {
		super.setUser(user);
		// A null user skips the recoloring, so the name keeps whatever color it last had.
		if (null != user) {
			final TextView textView = (TextView)findViewById(R.id.user_name);
			switch (user.getRelationship()) {
			case SELF:
			case FRIEND:
				textView.setTextColor(getResources().getColor(R.color.snow));
				break;
			default:
				textView.setTextColor(getResources().getColor(R.color.snow_gray));
				break;
			}
		}
	}
}
