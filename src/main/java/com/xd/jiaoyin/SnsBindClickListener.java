package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

/**
 * Opens SnsBindActivity through the activity's toNext navigation.
 */
class SnsBindClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SnsBindClickListener(SettingsActivity paramSettingsActivity)
  {
    activity = paramSettingsActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, SnsBindActivity.class);
    activity.toNext(localIntent);
  }
}
