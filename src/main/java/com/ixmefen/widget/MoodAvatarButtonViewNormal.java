/*
 * Variant of the mood avatar button built from the mood_avatar_button_normal layout.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xd.jiaoyin.R;

public class MoodAvatarButtonViewNormal extends MoodAvatarButtonView {

	public MoodAvatarButtonViewNormal(Context context) {
		super(context);
	}

	public MoodAvatarButtonViewNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MoodAvatarButtonViewNormal(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Only inflates, so the parent's fixed square size and default avatar background are not
	 * applied, while XML attributes still are.
	 */
	@Override
	protected void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.mood_avatar_button_normal, this);
	}
}
