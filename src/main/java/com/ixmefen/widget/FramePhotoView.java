/*
 * RelativeLayout that hosts one full-size ImageView and exposes two backgrounds: its own, used as
 * the frame, and the child's, used as the image layer. Every constructor calls init to build the
 * child. The attribute constructors apply the styled backgrounds afterwards, because
 * setImageBackground needs the child to exist. init is protected so subclasses can extend the
 * built content.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xd.jiaoyin.R;

public class FramePhotoView extends RelativeLayout {
	private ImageView frameImage;
	
    public FramePhotoView(Context context) {
        super(context);
        init(context);
    }

    public FramePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyStyledAttributes(context, attrs);
    }

    public FramePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        applyStyledAttributes(context, attrs);
    }

    private void applyStyledAttributes(Context context, AttributeSet attrs)
    {
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
        Drawable imageBackground = styles.getDrawable(R.styleable.CustomView_imageBackground);
        // Each background is applied only when its attribute is present, so an absent attribute
        // keeps the current background instead of clearing it.
        if (imageBackground != null) {
            setImageBackground(imageBackground);
        }
        Drawable frameBackground = styles.getDrawable(R.styleable.CustomView_frameBackground);
        if (frameBackground != null) {
            setFrameBackground(frameBackground);
        }
        styles.recycle();
    }
	
	public void setFrameBackground(Drawable background) {
		setBackgroundDrawable(background);
	}
	
	public void setImageBackground(Drawable background) {
		frameImage.setBackgroundDrawable(background);
	}
	
	public void clearBackground() {
		// Clears only this layout's own background; the child's background is left alone.
		setBackgroundDrawable(null);
	}
	
	protected void init(Context context) {
		frameImage = new ImageView(context);
		// The child takes its pressed and focused state from this layout, so a state-list image
		// background reacts when the frame is touched.
		frameImage.setDuplicateParentStateEnabled(true);
		// FILL_PARENT in both directions makes the child cover the whole frame.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(frameImage, lp);
	}
}
