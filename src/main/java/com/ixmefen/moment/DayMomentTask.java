/*
 * Runs one month's media-list request for DayMomentCache and applies the outcome on the UI thread.
 * The item list of an ItemsResponse is stored under the task's month, and on finish or cancel the
 * fetching flag is cleared before observers are notified.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ItemsResponse;

import java.util.Calendar;

class DayMomentTask extends DayTaskBase {
  final DayMomentCache cache;

  DayMomentTask(DayMomentCache cache, Calendar day, Request request) {
    super(cache, day, request);
    this.cache = cache;
  }

  @Override
  public void onResultAtUIThread(Response res) {
    try {
      // A response of any other type is logged and dropped, and nothing is stored for the month.
      ItemsResponse itemsResponse = (ItemsResponse) res;
      cache.storeMoments(this.day, itemsResponse.items);
    } catch (ClassCastException e) {
      e.printStackTrace();
    }
  }

  @Override
  public AccessType getAccessType() {
    return AccessType.GET;
  }

  @Override
  public void onCanceledAtUIThread() {
    // The flag is cleared before notifying, so observers see isFetching false and can fetch again.
    this.cache.unmarkFetching(this.day);
    this.cache.notifyAllObservers(this);
  }

  @Override
  public void onFinishedAtUIThread() {
    // Clears the flag before notifying, as on cancel, so observers can fetch again.
    this.cache.unmarkFetching(this.day);
    this.cache.notifyAllObservers(this);
  }
}
