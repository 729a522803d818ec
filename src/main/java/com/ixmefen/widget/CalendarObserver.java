/*
 * Declares one query, isActive, for calendar observers.
 */
package com.ixmefen.widget;

public interface CalendarObserver {
	public boolean isActive();
}
