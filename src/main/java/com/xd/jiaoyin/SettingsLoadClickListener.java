/*
 * Click handler that hands the whole action to the settings activity's sendFeedbackEmail.
 */
package com.xd.jiaoyin;

import android.view.View;

class SettingsLoadClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsLoadClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    activity.sendFeedbackEmail();
  }
}
