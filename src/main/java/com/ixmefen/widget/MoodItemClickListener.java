/*
 * Applies a mood picked from a popup list to a moment. The list position is mapped to a badge type
 * and added as a like. A click is then performed on the mood view group, and the cell is rebound
 * so it shows the change.
 */
package com.ixmefen.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.Moment;

class MoodItemClickListener implements AdapterView.OnItemClickListener
{
	MoodItemClickListener(MomentMoodPopupClickListener holder, Moment moment, ViewGroup moodViewGroup)
	{
		this.holder = holder;
		this.moment = moment;
		this.moodViewGroup = moodViewGroup;
	}
	
	final MomentMoodPopupClickListener holder;
	final Moment moment;
	final ViewGroup moodViewGroup;

	public void onItemClick(AdapterView parent, View item, int position, long id)
	{
		BadgeType like = BaseMomentCell.emotionFromIndex(position);
		// Positions that emotionFromIndex cannot map to a badge are ignored, and nothing else
		// happens.
		if (like != null)
		{
			moment.addLike(like);
			moodViewGroup.performClick();
			// Rebinding comes after addLike so the cell reads the updated moment.
			holder.cell.bindWithCurrentUser(moment);
		}
	}
}
