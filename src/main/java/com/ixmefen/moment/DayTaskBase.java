/*
 * Holds the DayMomentCache and the month-start key that a media-list task reports to; the cache is
 * also passed to ObserverTaskAdapter.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.Request;

import java.util.Calendar;

abstract class DayTaskBase extends ObserverTaskAdapter {
  public final Calendar day;
  final DayMomentCache cache;

  public DayTaskBase(DayMomentCache cache, Calendar day, Request request) {
    super(cache, request);
    this.cache = cache;
    this.day = day;
  }
}
