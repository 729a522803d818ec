/*
 * Confirm-button handler that moves the calendar to the year and month chosen in the date dialog,
 * then dismisses the dialog. It works on a clone, so the calendar view's own Calendar object is
 * not changed before showDate.
 */
package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.utility.IxmeFenLog;

import java.util.Calendar;

class DateConfirmListener implements View.OnClickListener {

	final TodayClickListener owner;
	final CalendarDateView dateView;

	DateConfirmListener(TodayClickListener owner, CalendarDateView dateView) {
		this.owner = owner;
		this.dateView = dateView;
	}

	@Override
	public void onClick(View v) {
		int selectYear = owner.topView.dateController.getYear();
		int selectMonth = owner.topView.dateController.getMonth();
		Calendar calendar = (Calendar) dateView.getCurrentCalendar().clone();
		calendar.set(Calendar.YEAR, selectYear);
		// The picker month is one-based and Calendar.MONTH is zero-based, so choosing 3 sets MONTH
		// to 2. Day 1 makes the result the first of the chosen month, whatever day the current
		// calendar held.
		calendar.set(Calendar.MONTH, selectMonth - 1);
		calendar.set(Calendar.DATE, 1);
		owner.topView.showDate(calendar);
		IxmeFenLog.i("dev", "CalenderDatePickerDialog set year = " + selectYear
				+ " , month = " + selectMonth);
		owner.topView.dateController.dismiss();
	}
}
