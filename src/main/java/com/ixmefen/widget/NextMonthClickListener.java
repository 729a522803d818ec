package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.R;

/**
 * Calls toNext on the view with id calendar_view (2131624002) in the same root view. That view
 * must be a CalendarDateView.
 */
class NextMonthClickListener implements View.OnClickListener {

	final CalendarTopView topView;

	NextMonthClickListener(CalendarTopView topView) {
		this.topView = topView;
	}

	@Override
	public void onClick(View arg0) {
		((CalendarDateView) topView.getRootView().findViewById(2131624002)).toNext();
	}

}
