/*
 * Draws one navigation dot as a filled, antialiased circle, in the selected or unselected colour
 * chosen by setDotSelected.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xd.jiaoyin.R;

public class PopupMoodNavigationDot extends View {

	private boolean selected = false;
	
	public PopupMoodNavigationDot(Context context)
	{
		super(context);
	}
	
	public PopupMoodNavigationDot(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PopupMoodNavigationDot(Context context, AttributeSet attrs, int attr)
	{
		super(context, attrs, attr);
	}
	
	/*Draws the dot as a filled circle*/
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		
		if(this.selected)
		{
			paint.setColor(this.getResources().getColor(R.color.pop_navigation_dot_selected));
		}
		else
		{
			paint.setColor(this.getResources().getColor(R.color.pop_navigation_dot_unselected));
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		int r = this.getResources().getDimensionPixelSize(R.dimen.popup_mood_navigation_dot_radius);
		
		// The centre is at (r, r) with radius r, so the circle fills a 2r square anchored at the
		// view's top-left corner.
		canvas.drawCircle(r, r, r, paint);
	
		// This schedules another draw after each frame, which is how a colour change from
		// setDotSelected reaches the screen.
		invalidate();
	}
	
	public void setDotSelected(boolean selected)
	{
		// This does not invalidate the view; the new colour shows on the next onDraw.
		this.selected = selected;
	}
	
	
}
