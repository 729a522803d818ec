/*
 * Image button that paints optional drawables along its left and right edges after its normal
 * content, handing the painting to DrawHelper.drawLeftRightEdge. The edge drawables and width come
 * from the CustomView styled attributes when the view is built with an AttributeSet. The
 * context-only constructor leaves both drawables null and the width 0 until the setters are
 * called.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.ixmefen.utility.DrawHelper;
import com.xd.jiaoyin.R;

public class FlatImageButton extends ImageButton {
	
    private Drawable leftEdge = null;
    private Drawable rightEdge = null;
    private int edgeWidth = 0;

	public FlatImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        applyStyledAttributes(context, attrs);
	}

	public FlatImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        applyStyledAttributes(context, attrs);
	}
	
	public FlatImageButton(Context context) {
		super(context);
	}

    private void applyStyledAttributes(Context context, AttributeSet attrs)
    {
        // An absent edgeWidth attribute gives 1 pixel and an absent drawable gives null. The array
        // is recycled only after every value has been read.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
        setLeftEdge(styles.getDrawable(R.styleable.CustomView_leftEdge));
        setRightEdge(styles.getDrawable(R.styleable.CustomView_rightEdge));
        setEdgeWidth(styles.getDimensionPixelSize(R.styleable.CustomView_edgeWidth, 1));
        styles.recycle();
    }
	
	/**
	 * Only stores the value and does not redraw, so a new width shows on the next draw pass.
	 */
	public void setEdgeWidth(int edgeWidth) {
		this.edgeWidth = edgeWidth;
	}
	
	public void setLeftEdge(Drawable leftEdge) {
		this.leftEdge = leftEdge;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Called after super so the edges land on top of what the button has already drawn.
		DrawHelper.drawLeftRightEdge(this, canvas, leftEdge, rightEdge, edgeWidth);
	}
	
	public void setRightEdge(Drawable rightEdge) {
		this.rightEdge = rightEdge;
	}
}
