/*
 * Asks the activity's pictureUploadHelper for a cover when clicked. If no helper exists yet, the
 * click is ignored.
 */
package com.xd.jiaoyin;

import android.view.View;

class SettingsCoverClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsCoverClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    if (activity.pictureUploadHelper != null)
      activity.pictureUploadHelper.requestCover();
  }
}
