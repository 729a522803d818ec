/*
 * java.util.Date with added support for whole seconds since the epoch. Seconds are turned into
 * milliseconds in long arithmetic, so int input cannot overflow. getTimeSeconds truncates
 * milliseconds and fits in an int only up to Integer.MAX_VALUE seconds.
 */
package com.ixmefen.utility;

public class Date extends java.util.Date
{
    private static final long serialVersionUID = 595891484005169840L;

    public Date()
    {
	super();
    }

    public Date(int seconds)
    {
	// The cast comes before the multiply. 2000000000 seconds times 1000 would overflow int but
	// fits in long.
	super((long) seconds * 1000);
    }

    public Date(int year, int month, int day)
    {
	// Uses the deprecated java.util.Date rules: year counts from 1900 and month starts at 0.
	super(year, month, day);
    }

    public Date(int year, int month, int day, int hours, int minutes)
    {
	super(year, month, day, hours, minutes);
    }

    public Date(int year, int month, int day, int hours, int minutes,
	    int seconds)
    {
	super(year, month, day, hours, minutes, seconds);
    }

    public Date(long milliseconds)
    {
	super(milliseconds);
    }

    public Date(String s)
    {
	super(s);
    }

    public int getTimeSeconds()
    {
	// Integer division truncates, so 1500 ms gives 1.
	return (int) (getTime() / 1000);
    }

    /**
     * This is an overload, not an override. setTime(5) with an int argument means 5 seconds, while
     * a long argument still means milliseconds.
     */
    public void setTime(int seconds)
    {
	super.setTime(seconds * 1000L);
    }
}
