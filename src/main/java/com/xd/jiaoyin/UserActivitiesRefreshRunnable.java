/*
 * Rebuilds the activity's list by calling setupList when run.
 */
package com.xd.jiaoyin;

/* package private */class UserActivitiesRefreshRunnable implements Runnable {
  final UserActivitiesActivity activity;

  UserActivitiesRefreshRunnable(final UserActivitiesActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void run() {
    activity.setupList();
  }
}
