package com.ixmefen.widget;

import android.support.v4.view.ViewPager;

/**
 * Moves the mood popup's page indicator to the page the pager settles on.
 */
class MoodPageChangeListener implements ViewPager.OnPageChangeListener {

	final MomentMoodPopupClickListener owner;
	final PopupMoodNavigationDotsLinearLayout pageIndicator;

	MoodPageChangeListener(MomentMoodPopupClickListener momentmoodpopupclicklistener,
			PopupMoodNavigationDotsLinearLayout indicator) {
		owner = momentmoodpopupclicklistener;
		pageIndicator = indicator;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pageIndicator.updateDots(position);
	}
}
