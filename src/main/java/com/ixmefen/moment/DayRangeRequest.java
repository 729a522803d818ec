/*
 * Pages through one calendar day of a user's moments. Both request kinds use the day's start, in
 * Unix seconds, as the lower bound. The newest page ends at the day's last second. Older pages end
 * one second before the creation time of the last unsent moment, so that moment is not returned
 * again.
 */
package com.ixmefen.moment;

import android.text.format.DateUtils;

import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.PagedUserRequest;

import java.util.Calendar;

public class DayRangeRequest extends MomentListManager {
  private Calendar start;
  private Calendar end;

  public static Calendar startOfDay(Calendar calendar) {
    Calendar cal = (Calendar) calendar.clone();
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }

  /**
   * Returns midnight of the following day, an exclusive end; e.g. any time on a day gives 00:00 of
   * the next day. Calendar.add carries over month and year boundaries.
   */
  public static Calendar endOfDay(Calendar calendar) {
    Calendar cal = startOfDay(calendar);
    cal.add(Calendar.DATE, 1);
    return cal;
  }

  public DayRangeRequest(Calendar day) {
    this.start = startOfDay(day);
    this.end = endOfDay(day);
  }

  @Override
  protected Request createNewRequest(UserSession session, User user, int timestamp,
      byte count) {
    // Subtracting one second makes the upper bound inclusive; for a 24-hour day the range is start
    // through start + 86,399.
    return new PagedUserRequest(session, user.getUserId(),
        (int) (this.start.getTime().getTime() / DateUtils.SECOND_IN_MILLIS),
        (int) (this.end.getTime().getTime() / DateUtils.SECOND_IN_MILLIS - 1L),
        count);
  }

  @Override
  protected Request createOldRequest(UserSession session, User user, long sequencer,
      int timestamp, byte count) {
    return new PagedUserRequest(session, user.getUserId(),
        (int) (this.start.getTime().getTime() / DateUtils.SECOND_IN_MILLIS),
        getLastUnsentMoment().getCreatedAt().getTimeSeconds() - 1,
        count);
  }
}
