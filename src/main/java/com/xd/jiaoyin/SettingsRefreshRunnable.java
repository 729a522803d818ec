/*
 * Task that rebuilds the settings screen by calling the activity's initViews each time it runs.
 */
package com.xd.jiaoyin;

class SettingsRefreshRunnable
  implements Runnable
{
  final SettingsActivity activity;

  SettingsRefreshRunnable(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.initViews();
  }
}
