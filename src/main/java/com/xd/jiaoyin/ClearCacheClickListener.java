package com.xd.jiaoyin;

import android.view.View;

/**
 * The click delegates cache clearing to the activity.
 */
class ClearCacheClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  ClearCacheClickListener(SettingsActivity paramSettingsActivity)
  {
    activity = paramSettingsActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    activity.clearCache();
  }
}
