/*
 * Stores the task's version code as the app version in preferences, using the context the task was
 * given.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppPreferences;

class UserSetNotifyRunnable implements Runnable
{
  
  final UserSetNotifyTask task;
  
  UserSetNotifyRunnable(UserSetNotifyTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    AppPreferences.setAppVersion(task.context, task.versionCode);
  }
  
}
