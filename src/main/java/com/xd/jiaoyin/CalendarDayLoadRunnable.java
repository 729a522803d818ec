/*
 * Posted work that builds the day view's header when run.
 */
package com.xd.jiaoyin;

class CalendarDayLoadRunnable implements Runnable {

	final CalendarDayActivity activity;

	CalendarDayLoadRunnable(CalendarDayActivity v) {
		activity = v;
	}

	@Override
	public void run() {
		activity.initHeader();
	}
}
