/*
 * Holds the DayDetailCache and the month-start key that a detail task reports to; the cache is
 * also passed to ObserverTaskAdapter.
 */
package com.ixmefen.moment;

import java.util.Calendar;

import com.ixmefen.protocol.Request;

abstract class DayDetailTaskBase extends ObserverTaskAdapter {
  public final Calendar day;
  final DayDetailCache cache;

  public DayDetailTaskBase(DayDetailCache cache, Calendar day, Request request) {
    super(cache, request);
    this.cache = cache;
    this.day = day;
  }

}
