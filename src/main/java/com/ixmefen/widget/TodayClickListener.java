/*
 * Opens the year and month picker dialog for the calendar, unless one is already open. It seeds
 * the dialog with the calendar's current year and month, limits it to the top view's startDate and
 * endDate, and wires the confirm, cancel and dismiss handlers. All months are passed zero-based,
 * as Calendar.MONTH gives them.
 */
package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.R;

import java.util.Calendar;

class TodayClickListener implements View.OnClickListener {

	final CalendarTopView topView;

	TodayClickListener(CalendarTopView topView) {
		this.topView = topView;
	}

	@Override
	public void onClick(View v) {
		// dateController stays set until DateDialogDismissListener clears it, so clicks while the
		// dialog is open do nothing.
		if (topView.dateController == null) {
			CalendarDateView calendarDateView = (CalendarDateView) topView.getRootView()
					.findViewById(R.id.calendar_view);
			Calendar cal = calendarDateView.getCurrentCalendar();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int startYear = topView.startDate.get(Calendar.YEAR);
			int startMonth = topView.startDate.get(Calendar.MONTH);
			int endYear = topView.endDate.get(Calendar.YEAR);
			int endMonth = topView.endDate.get(Calendar.MONTH);
			topView.dateController = new CalendarDateController(v.getContext(),
					R.style.dateDialog, year, month, startYear, startMonth, endYear, endMonth);
			topView.dateController.setOnDismissListener(new DateDialogDismissListener(this));

			// The buttons are looked up after construction because the dialog's constructor has
			// already set its content view.
			View confirmButton = topView.dateController.findViewById(R.id.confirm_button);
			confirmButton.setOnClickListener(new DateConfirmListener(this,
					calendarDateView));
			View cancelButton = topView.dateController.findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(new DateCancelListener(this));
			topView.dateController.show();
		}
	}
}
