/*
 * User row whose layout holds a value view and a button. After the base binding, users whose
 * relationship is SELF, FRIEND or SHARED_TO show the value. Any other relationship shows an
 * add-friend button wired to this cell's click listener.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ixmefen.moment.User;
import com.xd.jiaoyin.R;

public class FriendCell extends UserListCell {

	Runnable clickAction;
	/**
	 * Built once per cell and returned by getClickListener, so each rebinding attaches the same
	 * listener instance.
	 */
	private View.OnClickListener clickListener = new FriendCellClickListener(this);
	public FriendCell(Context context) {
		super(context);
	}

	public FriendCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClickAction(Runnable action) {
		clickAction = action;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.common_friend_cell;
	}
	
	public View.OnClickListener getClickListener() {
		return clickListener;
	}
	
	@Override
	public void setUser(User user) {
		super.setUser(user);
		if (null != user) {
			final View valueView = findViewById(R.id.value);
			final View buttonView = findViewById(R.id.button);
			switch (user.getRelationship()) {
			case SELF:
			case FRIEND:
			case SHARED_TO:
				valueView.setVisibility(View.VISIBLE);
				// INVISIBLE keeps both views' space, so the row layout stays the same whichever
				// view is shown.
				buttonView.setVisibility(View.INVISIBLE);
				break;
			default:
				valueView.setVisibility(View.INVISIBLE);
				buttonView.setVisibility(View.VISIBLE);
				// If the button view is not a Button, the stack trace is printed and the view
				// stays visible without the text or listener.
				try {
					Button b = (Button)buttonView;
					b.setText(R.string.friend_add);
					b.setOnClickListener(getClickListener());
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
