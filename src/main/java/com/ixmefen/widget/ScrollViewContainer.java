/*
 * Draws shadow drawables over the top and bottom edges of the content when its first child, a
 * ScrollView, has more content above or below. onScrollChanged must be called from outside; it
 * sets the two flags and invalidates only when one of them changes. dispatchDraw paints the
 * shadows after the children so they lie on top, and onSizeChanged fits their bounds to the
 * current size.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.xd.jiaoyin.R;

public class ScrollViewContainer extends FrameLayout {
	
	private Drawable topShadow;
	
	private Drawable bottomShadow;
	
	private boolean showTopShadow = false;
	
	private boolean showBottomShadow = false;

	public ScrollViewContainer(Context context) {
		super( context );
		this.init(context);
	}
	
	public ScrollViewContainer(Context context, AttributeSet attrs) { 
		super( context, attrs );
		this.init(context);
	}
	
	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		this.init(context);
	}

	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(this.showTopShadow && null != topShadow) {
			topShadow.draw(canvas);
		}
		if(this.showBottomShadow && null != bottomShadow) {
			bottomShadow.draw(canvas);
		}
	}
	
	protected void init(Context context) {
		topShadow = this.getResources().getDrawable(R.drawable.scrollview_shadow_top);
		bottomShadow = this.getResources().getDrawable(R.drawable.scrollview_shadow_bottom);
		// At construction the width and height are still 0, so the real bounds come from
		// onSizeChanged.
		this.updateShadowBounds();
	}
	
	protected void updateShadowBounds() {
		if(null != topShadow) {
			Rect r = new Rect(0, 0, getWidth(), topShadow.getIntrinsicHeight());
			topShadow.setBounds(r);
		}
		if(null != bottomShadow) {
			// The bottom shadow covers the last intrinsic-height pixels of the view; for example,
			// height 500 and a 12 px shadow give a top edge of 488.
			Rect r = new Rect(0, getHeight() - bottomShadow.getIntrinsicHeight(), getWidth(), getHeight());
			bottomShadow.setBounds(r);
		}
	}
	
	public void onScrollChanged() {
		if(0 == this.getChildCount()) return;
		try {
			ScrollView scrollview = (ScrollView)this.getChildAt(0);
			// Any scroll offset means some content is hidden above.
			if(scrollview.getScrollY() > 0) {
				if(!this.showTopShadow) {
					this.showTopShadow = true;
					invalidate();
				}
			} else {
				if(this.showTopShadow) {
					this.showTopShadow = false;
					invalidate();
				}
			}
			int y = scrollview.getScrollY();
			int height = this.getHeight();
			View scrollviewFirstChild = scrollview.getChildAt(0);
			int scrollviewHeight = scrollviewFirstChild.getMeasuredHeight();
			// Content is hidden below while the offset plus the container height is less than the
			// content height. For example, offset 100, height 500 and content 800 give 600 < 800,
			// so the bottom shadow shows.
			if(y + height < scrollviewHeight) {
				if(!this.showBottomShadow) {
					this.showBottomShadow = true;
					invalidate();
				}
			} else {
				if(this.showBottomShadow) {
					this.showBottomShadow = false;
					invalidate();
				}
			}
		} catch(ClassCastException e) {
			// first child is not a ScrollView, nothing to shade
		}
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refits the shadows, since their bounds depend on width and height.
		this.updateShadowBounds();
	}

}
