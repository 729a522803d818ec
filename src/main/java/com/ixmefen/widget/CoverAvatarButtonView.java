/*
 * Avatar button variant that draws a full-size ImageView under its other children and sends frame
 * and background calls to it. init adds the image at index 0 with margins from applyMargins, which
 * subclasses override for other sizes. The avatar bitmap is the image's error bitmap, and
 * user_default_big is the default.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmefen.moment.ResizedImage;

public class CoverAvatarButtonView extends AvatarButtonView {
	/**
	 * Created in init; holds the frame or backdrop drawable.
	 */
	private ImageView coverImage;
	
	public CoverAvatarButtonView(Context context){
		super(context);
	}
	
	public CoverAvatarButtonView(Context context, AttributeSet attr){
		super(context, attr);
	}
	
	public CoverAvatarButtonView(Context context, AttributeSet attr, int a){
		super(context, attr, a);
	}
	
	@Override
    public void setFrameBackground(Drawable frame){
		coverImage.setImageDrawable(frame);
	}
	
	/**
	 * Sets the inset of coverImage from this view's edges using the four cover_avatar_padding
	 * dimensions.
	 */
	protected void applyMargins(RelativeLayout.LayoutParams params){
		params.setMargins(getResources().getDimensionPixelSize(R.dimen.cover_avatar_padding_left),
				getResources().getDimensionPixelSize(R.dimen.cover_avatar_padding_top),
				getResources().getDimensionPixelSize(R.dimen.cover_avatar_padding_right),
				getResources().getDimensionPixelSize(R.dimen.cover_avatar_padding_bottom));
	}
	
	@Override
	protected Bitmap decodeFile(String path){
		return super.decodeFile(path);
	}

	@Override
	protected Bitmap getAvatarBitmap(ResizedImage img) {
		return img.getErrorBitmap();
	}

	@Override
	public void setBackgroundColor(int color) {
		
	}

	@Override
	public void clearBackground() {
		coverImage.setImageDrawable(null);
	}

	@Override
	public Drawable getBackgroundDrawable() {
		// Returns null until init has created coverImage.
		return (coverImage!=null) ? coverImage.getDrawable() : null;
	}

	@Override
	protected Drawable getDefaultAvatar() {
		return getResources().getDrawable(R.drawable.user_default_big);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		
		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams params = 
			new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		applyMargins(params);
		// Index 0 puts the image first in drawing order, so children added by super.init draw on
		// top of it.
		addView(coverImage, 0, params);
	}
}
