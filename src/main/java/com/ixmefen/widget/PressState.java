package com.ixmefen.widget;

/**
 * The two press states of a calendar cell, which CalendarDateUnit switches between.
 */
public enum PressState {
	NORMAL, PRESSED
};
