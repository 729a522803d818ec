/*
 * Wraps an inflated mood-avatar layout as a fixed-size square button and forwards user, badge,
 * background and image calls to its AvatarButtonView child and badge image. init inflates the
 * layout and applies defaults. The XML constructors then apply styled attributes, so those
 * override the defaults.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.User;
import com.xd.jiaoyin.R;

public class MoodAvatarButtonView extends RelativeLayout{

	public MoodAvatarButtonView(Context context) {
		super(context);
		init(context);
	}

	public MoodAvatarButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		applyAttributes(context, attrs);
	}

	public MoodAvatarButtonView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
		applyAttributes(context, attrs);
	}

    /**
     * Unlike the background, customImage is applied even when absent, in which case null is passed
     * to setImageDrawable.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
    	TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
    	// An attribute that is absent yields null, which keeps the default background set in init.
    	Drawable avatarBackground = attributes.getDrawable(R.styleable.CustomView_customAvatarBackground);
    	if (avatarBackground != null) {
    		setAvatarBackground(avatarBackground);
    	}
    	setImageDrawable(attributes.getDrawable(R.styleable.CustomView_customImage));
    	attributes.recycle();
    }

	public void setUserWithBadge(User user, BadgeType badgeType) {
		AvatarButtonView avatarButtonView = (AvatarButtonView)findViewById(R.id.mood_circle_imageview);
		avatarButtonView.setUser(user);
		
		ImageView badge = (ImageView)findViewById(R.id.badge);
		// Null or NONE hides the badge with INVISIBLE, so it keeps its space in the layout.
		if (badgeType == null || BadgeType.NONE == badgeType) {
			badge.setVisibility(View.INVISIBLE);
		} else {
			badge.setImageResource(badgeType.getIconResId());
			badge.setVisibility(View.VISIBLE);
		}
	}

	public void setAvatarBackground(Drawable background) {
		AvatarButtonView avatarButtonView = (AvatarButtonView)findViewById(R.id.mood_circle_imageview);
		avatarButtonView.setFrameBackground(background);
	}

	public int getSize() {
		return getResources().getDimensionPixelSize(R.dimen.packed_mood_avatar_size);
	}

	protected int getDefaultAvatarResId() {
		return R.drawable.moment_mood_avatar_default;
	}

	/**
	 * A subclass that overrides init replaces all of this; getSize and getDefaultAvatarResId are
	 * the hooks for changing only the size or the default image.
	 */
	protected void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.mood_avatar_button, this);
		setLayoutParams(new ViewGroup.LayoutParams(getSize(), getSize()));
		setAvatarBackground(getResources().getDrawable(getDefaultAvatarResId()));
	}

	/**
	 * Sets the drawable as the avatar child's background, not as an image.
	 */
	public void setImageDrawable(Drawable drawable) {
		AvatarButtonView avatarButtonView = (AvatarButtonView)findViewById(R.id.mood_circle_imageview);
		avatarButtonView.setBackgroundDrawable(drawable);
	}

}
