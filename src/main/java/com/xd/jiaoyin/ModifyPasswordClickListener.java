package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

/**
 * Opens ModifyPasswordActivity through toNext rather than calling startActivity directly.
 */
class ModifyPasswordClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  ModifyPasswordClickListener(SettingsActivity paramSettingsActivity)
  {
    activity = paramSettingsActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, ModifyPasswordActivity.class);
    activity.toNext(localIntent);
  }
}
