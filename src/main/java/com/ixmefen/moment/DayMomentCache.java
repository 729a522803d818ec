/*
 * fetch turns a date into its month start and skips months already marked as fetching. Otherwise
 * it queues a DayMomentTask, which passes the returned item ids to storeMoments and then clears
 * the month's flag and notifies observers. Keys are month-start Calendars held in TreeMaps that
 * are created on first write.
 */
package com.ixmefen.moment;

import android.text.format.DateUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.ByteKeyCache;
import com.ixmefen.h.request.MomentListRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Stores a user's media items by month.
 */
public class DayMomentCache extends UpdatableObservable {
  private long targetUserId;
  // month start -> media items of that month
  private Map dayLists;
  // month start -> fetch in progress?
  private Map fetchingMonths;

  /**
   * Same normalization as DayDetailCache.monthStart: a copy at midnight on the first of the month,
   * in the date's own time zone.
   */
  public static Calendar monthStart(Calendar date) {
    Calendar dm = (Calendar) date.clone();
    dm.set(Calendar.DAY_OF_MONTH, 1);
    dm.set(Calendar.HOUR_OF_DAY, 0);
    dm.set(Calendar.MINUTE, 0);
    dm.set(Calendar.SECOND, 0);
    dm.set(Calendar.MILLISECOND, 0);
    return dm;
  }

  public DayMomentCache(long userId) {
    super();
    this.targetUserId = userId;
  }

  /**
   * A null or empty list stores nothing, so the month keeps its earlier value, or stays null if it
   * was never stored. Each element is treated as a byte[] key. Items found in the byte-key cache
   * are reused and the rest become new CachedImage objects, kept in input order, and the whole
   * list for the month is replaced.
   */
  final void storeMoments(Calendar day, List moments) {
    if (moments == null || moments.isEmpty()) {
      return;
    }
    ByteKeyCache cache = AppComponents.getInstance().getByteKeyCache();
    List normalized = new ArrayList();
    for (Iterator it = moments.iterator(); it.hasNext();) {
      byte[] mid = (byte[]) it.next();
      PushFrame item = cache.getItem(mid);
      if (item == null) {
        item = new CachedImage(mid);
      }
      normalized.add(item);
    }
    if (dayLists == null) {
      dayLists = new TreeMap();
    }
    dayLists.put(day, normalized);
  }

  /**
   * Gets a month's media items.
   * <p>
   * If a month's items are not fetched, null is returned.
   * 
   * @param date any day of the month
   * @return the month's items, or null
   */
  public List getMoments(Calendar date) {
    // A month whose response held no items also reads as null, because storeMoments skips empty
    // lists.
    if (dayLists != null) {
      return (List) dayLists.get(monthStart(date));
    } else {
      return null;
    }
  }

  /**
   * Looks up the exact key without normalizing it; a missing map or entry means not fetching.
   */
  public boolean isFetching(Calendar date) {
    if (fetchingMonths != null) {
      Boolean b = (Boolean) fetchingMonths.get(date);
      if (b != null) {
        return b.booleanValue();
      }
    }
    return false;
  }

  public void markFetching(Calendar date) {
    if (fetchingMonths == null) {
      fetchingMonths = new TreeMap();
    }
    fetchingMonths.put(date, true);
  }

  public void unmarkFetching(Calendar date) {
    if (fetchingMonths != null) {
      fetchingMonths.put(date, false);
    }
  }

  /**
   * Returns true if the month is already being fetched or the task was queued, and false if there
   * is no active session or the task is rejected.
   */
  public boolean fetch(Calendar date) {
    Calendar monthStart = monthStart(date);
    if (isFetching(monthStart)) {
      return true;
    } else {
      UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
      if (session == null) {
        return false;
      } else {
        MomentListRequest request = new MomentListRequest(session,
            targetUserId,
            (byte) (TimeZone.getDefault().getRawOffset() / DateUtils.HOUR_IN_MILLIS),
            (int) (monthStart.getTimeInMillis() / DateUtils.SECOND_IN_MILLIS));
        DayMomentTask task = new DayMomentTask(this, monthStart, request);
        // The flag is set before submitting so repeat calls return early, and cleared on rejection
        // so a later call can retry.
        markFetching(monthStart);
        if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
          unmarkFetching(monthStart);
          return false;
        } else {
          return true;
        }
      }
    }
  }

}
