/*
 * Rebuilds the controller's month list for the year the year picker now shows, using the same
 * limits setup was given. The month picker's current value is passed as the month to select.
 */
package com.ixmefen.widget;

class MonthRefreshRunnable implements Runnable {

	final CalendarDateController controller;
	final int startYear;
	final int endYear;
	final int startMonth;
	final int endMonth;

	MonthRefreshRunnable(CalendarDateController controller, int startYear, int endYear, int startMonth, int endMonth) {
		this.controller = controller;
		this.startYear = startYear;
		this.endYear = endYear;
		this.startMonth = startMonth;
		this.endMonth = endMonth;
	}

	@Override
	public void run() {
		int selectedYear = controller.yearPicker.getCurrentSection();
		// The picker month is one-based and populateMonths expects zero-based, so a picker showing
		// 5 passes 4.
		int selectedMonth = controller.monthPicker.getCurrentSection()-1;
		controller.populateMonths(selectedYear, selectedMonth, startYear, endYear, startMonth, endMonth);
	}
}
