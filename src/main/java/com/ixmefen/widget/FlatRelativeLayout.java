/*
 * RelativeLayout that paints optional left and right edge drawables over its children once they
 * are drawn, through DrawHelper.drawLeftRightEdge. The edge drawables and width are read from the
 * CustomView styled attributes in the attribute constructors, or set later through the setters.
 * The context-only constructor keeps null drawables and a width of 0.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixmefen.utility.DrawHelper;
import com.xd.jiaoyin.R;

public class FlatRelativeLayout extends RelativeLayout { 
	
    private Drawable leftEdge = null;
    private Drawable rightEdge = null;
    private int edgeWidth = 0;
	
	public FlatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(context, attrs);
    }
	
	public FlatRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context ,attrs, defStyle);
		applyStyledAttributes(context, attrs);
	}
	
    public FlatRelativeLayout(Context context) {
        super(context);
    }

    private void applyStyledAttributes(Context context, AttributeSet attrs)
    {
        // Missing attributes yield null drawables and a 1 pixel width. The TypedArray is recycled
        // only after all three values are read.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
        setLeftEdge(styles.getDrawable(R.styleable.CustomView_leftEdge));
        setRightEdge(styles.getDrawable(R.styleable.CustomView_rightEdge));
        setEdgeWidth(styles.getDimensionPixelSize(R.styleable.CustomView_edgeWidth, 1));
        styles.recycle();
    }
	
	/**
	 * Stores the value only and invalidates nothing, so the new width appears on the next draw
	 * pass.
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
		// Runs after super.dispatchDraw so the edges sit above every child.
		DrawHelper.drawLeftRightEdge(this, canvas, leftEdge, rightEdge, edgeWidth);
	}
	
	public void setRightEdge(Drawable rightEdge) {
		this.rightEdge = rightEdge;
	}
}
