/*
 * Linear layout that paints two divider drawables over its children through
 * DrawHelper.drawLinearLayoutDoubleDivider. Both drawables, the width and the padding come from
 * the CustomView XML attributes or from the setters. dispatchDraw reads them on every pass, so a
 * change shows at the next draw.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixmefen.utility.DrawHelper;
import com.xd.jiaoyin.R;

public class DoubleDividerLinearLayout extends LinearLayout {
	private Drawable firstDividerDrawable = null;
	private Drawable secondDividerDrawable = null;
	
	private int dividerWidth = 0;
	private int dividerPadding = 0;
	
	public DoubleDividerLinearLayout(Context context) {
		super(context);
	}

	public DoubleDividerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		loadAttributes(context, attrs);
	}

	public DoubleDividerLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		loadAttributes(context, attrs);
	}
	
	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
		
		setFirstDividerDrawable(a.getDrawable(R.styleable.CustomView_firstDividerDrawable));
		setSecondDividerDrawable(a.getDrawable(R.styleable.CustomView_secondDividerDrawable));
		// The width defaults to 1 px when inflated from XML, but stays 0 with the context-only
		// constructor, and a 0 width turns the dividers off.
		setDividerWidth(a.getDimensionPixelSize(R.styleable.CustomView_dividerWidth, 1));
		setDividerPadding(a.getDimensionPixelSize(R.styleable.CustomView_dividerPadding, 0));
		
		a.recycle();
	}
	
	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
	}
	
	public void setDividerPadding(int dividerPadding) {
		this.dividerPadding = dividerPadding;
	}
	
	public void setFirstDividerDrawable(Drawable dividerDrawable) {        
		this.firstDividerDrawable = dividerDrawable;    
	}
	
	public void setSecondDividerDrawable(Drawable dividerDrawable) {        
		this.secondDividerDrawable = dividerDrawable;    
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children paint first, so the dividers cover them.
		super.dispatchDraw(canvas);
		
		// Drawing happens only when both drawables are set and the width is positive; a missing
		// drawable or a zero width turns both dividers off.
		if ((firstDividerDrawable != null) && (secondDividerDrawable != null) && (dividerWidth > 0)) {
			DrawHelper.drawLinearLayoutDoubleDivider(this, canvas, firstDividerDrawable, secondDividerDrawable, dividerWidth, dividerPadding);
		}
	}
}
