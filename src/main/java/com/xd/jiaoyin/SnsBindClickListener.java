/*
 * Click handler that opens the social-account binding screen through the activity's toNext.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class SnsBindClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SnsBindClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent(activity, SnsBindActivity.class);
    activity.toNext(intent);
  }
}
