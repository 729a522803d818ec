package com.xd.jiaoyin;

import android.view.View;

class RequestPictureClickListener2
  implements View.OnClickListener
{
  final SettingsActivity activity;

  RequestPictureClickListener2(SettingsActivity paramSettingsActivity)
  {
    activity = paramSettingsActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // The click is ignored while pictureUploadHelper is null.
    if (activity.pictureUploadHelper != null)
      activity.pictureUploadHelper.requestPicture();
  }
}
