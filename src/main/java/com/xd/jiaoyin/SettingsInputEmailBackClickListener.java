/*
 * Click handler that runs toPrev on the email-input settings activity, which this handler uses as
 * its back action.
 */
package com.xd.jiaoyin;

import android.view.View;

class SettingsInputEmailBackClickListener
  implements View.OnClickListener
{
  final SettingsInputEmailActivity activity;

  SettingsInputEmailBackClickListener(SettingsInputEmailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    activity.toPrev();
  }
}
