/*
 * Click handler that calls the settings activity's toPrev, which this handler uses as its back
 * action.
 */
package com.xd.jiaoyin;

import android.view.View;

class SettingsBackClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsBackClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    activity.toPrev();
  }
}
