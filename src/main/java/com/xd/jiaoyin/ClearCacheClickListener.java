/*
 * Click handler that hands the whole clear-cache action to the SettingsActivity it was built with.
 */
package com.xd.jiaoyin;

import android.view.View;

class ClearCacheClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  ClearCacheClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    activity.clearCache();
  }
}
