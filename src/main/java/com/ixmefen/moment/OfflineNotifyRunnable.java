/*
 * Removes the stored cover for the session user's id from app preferences, using the app-wide
 * context, when OfflineCheckTask posts it on feedback 0.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;

class OfflineNotifyRunnable implements Runnable
{
  final OfflineCheckTask task;
  
  OfflineNotifyRunnable(OfflineCheckTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    final Context context = AppComponents.getInstance().getContext();
    AppPreferences.removeCover(context, task.session.getUser().getUserId());
  }
}
