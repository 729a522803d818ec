/*
 * Shows one PopupMoodNavigationDot per page of DOTS_PER_PAGE items, with the current page's dot
 * highlighted. setTotalCount must be called before updateDots. The first updateDots call creates
 * and adds the dots, and later calls only change which dot is selected.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.xd.jiaoyin.R;

public class PopupMoodNavigationDotsLinearLayout extends LinearLayout {

	private int totalCount = 0;
	private ArrayList dots = null;
	
	public final static int DOTS_PER_PAGE = 6;

	public PopupMoodNavigationDotsLinearLayout(Context context)
	{
		super(context);
	}
	
	public PopupMoodNavigationDotsLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PopupMoodNavigationDotsLinearLayout(Context context, AttributeSet attrs, int attr)
	{
		super(context, attrs, attr);
	}

	public void setTotalCount(int count)
	{
		this.totalCount = count;
	}
	
	public void updateDots(int currentPage)
	{
		int numOfPages = 0;
		// Ceiling division: 13 items give 13/6+1 = 3 pages and 12 give 2. Six or fewer items give
		// 0 pages, so no dots appear.
		if(totalCount > DOTS_PER_PAGE)
		{
			
			if(totalCount % DOTS_PER_PAGE == 0)
			{
				numOfPages = totalCount/DOTS_PER_PAGE;
			}
			else
			{
				numOfPages = totalCount / DOTS_PER_PAGE + 1;
			}
		}
		
		boolean needToFill = false;
		// The dots are built only on the first call; later calls index this list, so the page
		// count must not grow after that.
		if(dots == null)
		{
			dots = new ArrayList();
			needToFill = true;
		}
		
		for(int i = 0; i < numOfPages; i++)
		{
			PopupMoodNavigationDot dot = null;
			if(needToFill)
			{
				dot = new PopupMoodNavigationDot(this.getContext());
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.popup_moodlist_nav_dot_width), LinearLayout.LayoutParams.FILL_PARENT);
	
				// Every dot except the last gets a right margin of
				// popup_moodlist_nav_dot_distance.
				if(i < numOfPages - 1)
				{
					p.setMargins(0, 0, this.getResources().getDimensionPixelSize(R.dimen.popup_moodlist_nav_dot_distance), 0);
				}
				dot.setLayoutParams(p);
				dots.add(dot);
				this.addView(dot);
			}
			else
			{
				dot = (PopupMoodNavigationDot) this.dots.get(i);
			}
			if(dot != null)
			{
				// currentPage is zero-based; a value outside 0..numOfPages-1 leaves every dot
				// unselected.
				if(currentPage == i)
				{
					dot.setDotSelected(true);
				}
				else
				{
					dot.setDotSelected(false);
				}
			}
		}
		
	}
	
}
