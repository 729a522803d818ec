package com.ixmefen.widget;

/**
 * Told by CalendarDateView each time it has moved to another month.
 */
public interface CalendarAnimationListener {
	/**
	 * The return value is not used by the view.
	 */
	public boolean onAnimationFinished();
}
