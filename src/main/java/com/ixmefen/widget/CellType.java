/*
 * Kinds of calendar cell; CalendarDateUnit starts each cell as Unknow.
 */
package com.ixmefen.widget;

public enum CellType {
	Unknow, None, Unable, Dot, Text, Picture
};
