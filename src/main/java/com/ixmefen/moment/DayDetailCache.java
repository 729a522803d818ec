/*
 * Caches one user's moment details per calendar month, keyed by the month's start. fetch turns any
 * date into its month start, does nothing more while that month is marked as fetching, and
 * otherwise queues a DayDetailTask on the global parallel queue. On the UI thread the task hands
 * its feed to buildDetails, then clears the month's flag and notifies observers. getDetails also
 * normalizes its date, so callers may pass any day of the month. Both maps are created on first
 * write.
 */
package com.ixmefen.moment;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.MomentInfo;
import com.ixmefen.h.request.MomentPhotoRequest;
import com.ixmefen.net.response.FeedResponse;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.Place;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class DayDetailCache extends UpdatableObservable implements ActivityHost {
  private long targetUserId;
  // month start -> moments of that month
  private Map detailsByDay;
  // month start -> fetch in progress?
  private Map fetchingMonths;

  /**
   * Returns a copy set to midnight on the first of the date's month, in the same time zone, and
   * leaves the argument unchanged; e.g. the 17th at 14:25:09.500 becomes the 1st at 00:00:00.000.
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

  public DayDetailCache(long userId) {
    super();
    this.targetUserId = userId;
  }

  /**
   * TreeMap orders Calendar keys by their time in milliseconds, so a separate Calendar for the
   * same instant finds the same entry; a second store for a month replaces the first.
   */
  private void putDetails(Calendar day, DayMoments details) {
    if (detailsByDay == null) {
      detailsByDay = new TreeMap();
    }
    detailsByDay.put(day, details);
  }

  /**
   * Copies feed entries into DayMoment objects in feed order. With null or empty entries a
   * DayMoments is still stored, with flags set and moments null, so getDetails then returns an
   * object whose moments is null.
   */
  void buildDetails(Calendar day, FeedResponse feed) {
    DayMoments details = new DayMoments();
    details.flags = feed.level;
    if (feed.entries != null && feed.entries.length > 0) {
      details.moments = new DayMoment[feed.entries.length];
      for (int i = 0; i < feed.entries.length; i++) {
        MomentInfo moment = feed.entries[i];
        DayMoment dm = new DayMoment();
        dm.momentID = moment.momentID;
        dm.createdAt = new Date(moment.createAt);
        dm.kind = moment.contentType;
        dm.mediaType = moment.momentType;
        if (moment.image != null) {
          // Media already in the shared byte-key cache for this image key is reused; only on a
          // miss is a new object made.
          dm.media = AppComponents.getInstance().getByteKeyCache().getItem(moment.image);
          if (dm.media == null) {
            // Any media type other than PHOTO or VIDEO leaves media null.
            switch (dm.mediaType) {
              case PHOTO:
                dm.media = new CachedImage(moment.image);
                break;
              case VIDEO:
                dm.media = new VideoMedia(moment.image);
                break;
            }
          }
        }
        dm.text = moment.text;
        // TextUtils.isEmpty is true for null and for "", so place stays null in both cases.
        if (!TextUtils.isEmpty(moment.placeName)) {
          dm.place = new Place(moment.placeName);
        }
        dm.tags = moment.tags;
        dm.visibility = moment.privacy;
        details.moments[i] = dm;
      }
    }
    putDetails(day, details);
  }

  /**
   * Looks up exactly this key with no month normalization, so callers must pass a month start as
   * fetch does; a missing map or entry reads as not fetching.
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

  /**
   * Stores false instead of removing the key, and does nothing if no month was ever marked.
   */
  public void unmarkFetching(Calendar date) {
    if (fetchingMonths != null) {
      fetchingMonths.put(date, false);
    }
  }

  /**
   * Returns true if a request for the month is already running or was just queued, and false if
   * there is no active session or the request manager rejects the task.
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
        // The offset is the default zone's raw offset in whole hours, truncated by long division,
        // and the month start is sent in Unix seconds; e.g. a raw offset of 19,800,000 ms is 5.5
        // hours and is sent as 5.
        MomentPhotoRequest request = new MomentPhotoRequest(session,
            this.targetUserId,
            (byte) (TimeZone.getDefault().getRawOffset() / DateUtils.HOUR_IN_MILLIS),
            (int) (monthStart.getTimeInMillis() / DateUtils.SECOND_IN_MILLIS));
        DayDetailTask task = new DayDetailTask(this, monthStart, request);
        // The flag is set before submitting so a second fetch for the month returns early; if the
        // task is rejected, the flag is cleared again so a later call can retry.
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

  /**
   * Returns null until details for the month are built, which includes the time while its fetch is
   * still running.
   */
  public DayMoments getDetails(Calendar date) {
    if (detailsByDay != null) {
      return (DayMoments) detailsByDay.get(monthStart(date));
    } else {
      return null;
    }
  }

  @Override
  public void notifyAllObservers(Object data) {
    super.notifyAllObservers(data);
  }

  @Override
  public boolean onNotify(UpdatableObservable observable, Object data) {
    return false;
  }

  /**
   * These ActivityHost methods all return null, so no activity is attached to this cache.
   */
  @Override
  public Activity attachActivity() {
    return null;
  }

  @Override
  public AMapActivity attachAMapActivity() {
    return null;
  }

  @Override
  public MapActivity attachMapActivity() {
    return null;
  }
}
