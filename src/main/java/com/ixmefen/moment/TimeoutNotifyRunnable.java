/*
 * Removes the stored picture for the session user's id from app preferences, using the app-wide
 * context, when TimeoutCheckTask posts it on feedback 0.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;

class TimeoutNotifyRunnable implements Runnable
{
  final TimeoutCheckTask task;
  
  TimeoutNotifyRunnable(TimeoutCheckTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    final Context context = AppComponents.getInstance().getContext();
    AppPreferences.removePicture(context, task.session.getUser().getUserId());
  }
}
