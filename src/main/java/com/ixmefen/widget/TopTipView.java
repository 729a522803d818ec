/*
 * A clickable horizontal banner about users who joined. setUsers shows the avatar of the last user
 * in the list and a join message whose template depends on how many users there are.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmefen.moment.User;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

public class TopTipView extends LinearLayout {

	public TopTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TopTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TopTipView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.top_tip_layout, this);
		
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		// Makes the whole banner clickable, so taps on any part of it reach its click listener.
		setClickable(true);
	}
	
	public void setUsers(ArrayList<User> users) {
		
		// A null or empty list returns early and keeps the previous avatar and text.
		if (users == null || users.isEmpty())
			return ;
		
		int userSize = users.size();
		AvatarButtonView avatarButton = (AvatarButtonView) findViewById(R.id.avatar_of_top_tip);
		// The last element supplies the avatar and is the first name passed to every template.
		avatarButton.setUser(users.get(userSize - 1));
		
		String text = null;
		// One user uses the join template with that name, and two users use join_two with only the
		// last name. Three or more use join_morely with the last name followed by the one before
		// it. Example: [A, B, C] gives avatar C and format(C, B).
		if (1 == userSize) {
			text = String.format(getResources().getString(R.string.text_format_top_tip_join), 
					users.get(userSize - 1).getName());
		} else if (2 == users.size()) {
			text = String.format(getResources().getString(R.string.text_format_top_tip_join_two), 
					users.get(userSize - 1).getName());
		} else {
			text = String.format(getResources().getString(R.string.text_format_top_tip_join_morely),
					users.get(userSize - 1).getName(), users.get(userSize - 2).getName());
		}
		
		TextView contentText = (TextView) findViewById(R.id.content_text_view);
		contentText.setText(text);
	}
}
