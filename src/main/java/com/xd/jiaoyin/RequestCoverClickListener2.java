package com.xd.jiaoyin;

import android.view.View;

class RequestCoverClickListener2
  implements View.OnClickListener
{
  final SettingsActivity activity;

  RequestCoverClickListener2(SettingsActivity paramSettingsActivity)
  {
    activity = paramSettingsActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // The click is ignored while pictureUploadHelper is null.
    if (activity.pictureUploadHelper != null)
      activity.pictureUploadHelper.requestCover();
  }
}
