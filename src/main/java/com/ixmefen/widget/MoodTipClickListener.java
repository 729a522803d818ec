/*
 * Handles a tap on a mood tip. It resets the grid's showingMore, expandable and lastItems state,
 * refits the layout, makes the mood circle image clickable again and removes the tip. The clicked
 * view must be a ViewGroup that holds both the image and the tip.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class MoodTipClickListener
  implements View.OnClickListener
{
	 final SeenMoodByGridView moodView;
	 final TextView tipView;
  
	MoodTipClickListener(SeenMoodByGridView v,TextView view)
	{
		moodView = v;
		tipView = view;
	}
  
	public void onClick(View v)
	{
    moodView.showingMore = false;
    moodView.expandable = true;
    moodView.lastItems = null;
    this.moodView.fitLayout();
    v.findViewById(R.id.mood_circle_imageview).setClickable(true);
    ((ViewGroup)v).removeView(tipView);
 }
}
