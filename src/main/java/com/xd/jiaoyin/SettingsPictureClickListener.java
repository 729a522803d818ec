/*
 * Asks the activity's pictureUploadHelper for a picture when clicked. If no helper exists yet, the
 * click is ignored.
 */
package com.xd.jiaoyin;

import android.view.View;

class SettingsPictureClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsPictureClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    if (activity.pictureUploadHelper != null)
      activity.pictureUploadHelper.requestPicture();
  }
}
