/*
 * Base for a list row that shows a user's avatar and name. Every constructor inflates the subclass
 * layout into the row and sets it up as a horizontal, padded, full-width list item. The layout
 * must contain an AvatarButtonView with id avatar and a TextView with id user_name, which setUser
 * fills.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixmefen.moment.User;

public abstract class UserListCell extends CheckableLinearLayout {
	
	public UserListCell(Context context) {
		super(context);
		init(context);
	}

	public UserListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	protected abstract int getLayoutResId();
	
	/**
	 * Runs from the constructors, so getLayoutResId is called before subclass fields are
	 * initialised and must not depend on them. Blocking descendant focus lets the row itself take
	 * focus instead of its children.
	 */
	protected void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(getLayoutResId(), this);
		
		setOrientation(HORIZONTAL);
		
		// horizontal and vertical padding of the cell
		int h = getResources().getDimensionPixelSize(R.dimen.list_menu_text_padding_left_right);
		int v = getResources().getDimensionPixelSize(R.dimen.list_menu_text_padding_top_bottom);
		setPadding(h, v, h, v);
		setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT
				));
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * A null user is ignored and the previous contents stay shown.
	 */
	public void setUser(User user) {
		if ( user == null ) {
			return ;
		}
		
		AvatarButtonView avatarBtn = (AvatarButtonView)findViewById(R.id.avatar);
		avatarBtn.setUser(user);
		
		TextView userName = (TextView)findViewById(R.id.user_name);
		userName.setText(user.getName());
		
		requestLayout();
	}
}
