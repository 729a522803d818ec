/*
 * Linear layout that paints a divider drawable after its children, passing the stored drawable,
 * width and padding to DrawHelper.drawLinearLayoutDivider. The values come from the CustomView XML
 * attributes or from the setters, and each dispatchDraw reads them again.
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

public class DividerLinearLayout extends LinearLayout {
	private Drawable dividerDrawable = null;
	
	private int dividerWidth = 0;
	private int dividerPadding = 0;
	
	public DividerLinearLayout(Context context) {
		super(context);
	}

	public DividerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		loadAttributes(context, attrs);
	}

	public DividerLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		loadAttributes(context, attrs);
	}
	
	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
		
		setDividerDrawable(a.getDrawable(R.styleable.CustomView_dividerDrawable));
		// A layout inflated from XML without this attribute gets a 1 px width, while the
		// context-only constructor leaves the width at 0.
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
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the divider lands on top of them.
		super.dispatchDraw(canvas);
		
		DrawHelper.drawLinearLayoutDivider(this, canvas, dividerDrawable, dividerWidth, dividerPadding);
	}
	
	@Override    
	public void setDividerDrawable(Drawable dividerDrawable) {        
		this.dividerDrawable = dividerDrawable;    
	}
}
