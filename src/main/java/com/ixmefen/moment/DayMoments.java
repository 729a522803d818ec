/*
 * Holds one month's moments in feed order, or null when the feed had none, plus the feed's level.
 */
package com.ixmefen.moment;

public class DayMoments {
  public DayMoment[] moments;
  public byte flags;
}
