/*
 * Larger cover avatar: the same layered layout as its parent, but with the
 * cover_large_avatar_padding margins, the large cached bitmap, loading through loadLarge, and
 * user_default_bigger as the default.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixmefen.moment.ResizedImage;

public class CoverLargeAvatarButtonView extends CoverAvatarButtonView {
	public CoverLargeAvatarButtonView(Context context){
		super(context);
	}
	
	public CoverLargeAvatarButtonView(Context context, AttributeSet attr){
		super(context, attr);
	}
	
	public CoverLargeAvatarButtonView(Context context, AttributeSet attr, int a){
		super(context, attr, a);
	}
	
	@Override
	protected void applyMargins(RelativeLayout.LayoutParams params){
		params.setMargins(getResources().getDimensionPixelSize(R.dimen.cover_large_avatar_padding_left),
				getResources().getDimensionPixelSize(R.dimen.cover_large_avatar_padding_top),
				getResources().getDimensionPixelSize(R.dimen.cover_large_avatar_padding_right),
				getResources().getDimensionPixelSize(R.dimen.cover_large_avatar_padding_bottom));
	}

	@Override
	protected Bitmap getAvatarBitmap(ResizedImage img) {
		// Reads the large-size cache, the same size that loadAvatar below loads.
		return img.loadLargeCache();
	}

	@Override
	protected void loadAvatar(ResizedImage img) {
		img.loadLarge(getContext());
	}

	@Override
	protected Drawable getDefaultAvatar() {
		return getResources().getDrawable(R.drawable.user_default_bigger);
	}
}
