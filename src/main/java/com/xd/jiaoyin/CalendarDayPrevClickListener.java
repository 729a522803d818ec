/*
 * Sends the calendar day screen back to its previous screen on click.
 */
package com.xd.jiaoyin;

import android.view.View;

class CalendarDayPrevClickListener implements View.OnClickListener {

	final CalendarDayActivity activity;

	CalendarDayPrevClickListener(CalendarDayActivity v) {
		activity = v;
	}

	@Override
	public void onClick(View arg0) {
		activity.toPrev();
	}

}
