package com.ixmefen.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Closes the mood popup: a tap on the popup group removes it from the row it was inflated into.
 */
class MoodGroupClickListener implements View.OnClickListener {

	final MomentMoodPopupClickListener owner;

	MoodGroupClickListener(MomentMoodPopupClickListener momentmoodpopupclicklistener) {
		owner = momentmoodpopupclicklistener;
	}

	@Override
	public void onClick(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
