package com.ixmefen.utility;

import java.util.Calendar;

public class CalendarHelper {

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/**
	 * Whole calendar days between the two dates, whichever comes first; the times of day are
	 * ignored. For example 1 May 23:00 and 3 May 01:00 are 2 days apart.
	 */
	public static long daysBetween(Calendar a, Calendar b) {
		// Rounding absorbs the hour that a daylight-saving change adds to or takes from a day.
		long diff = startOfDay(a).getTimeInMillis() - startOfDay(b).getTimeInMillis();
		return Math.abs(Math.round((double) diff / MILLIS_PER_DAY));
	}

	private static Calendar startOfDay(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
}
