/*
 * Reuses all of TextMomentCommentView and only swaps in the photo_text_moment_comment_view layout
 * through getLayoutId.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xd.jiaoyin.R;

public class PhotoTextMomentCommentView extends TextMomentCommentView {

	public PhotoTextMomentCommentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoTextMomentCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoTextMomentCommentView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.photo_text_moment_comment_view;
	}
	
}
