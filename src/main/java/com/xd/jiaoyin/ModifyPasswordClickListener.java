/*
 * Click handler that opens the password-change screen through the activity's toNext, using the
 * activity itself as the intent context.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class ModifyPasswordClickListener
  implements View.OnClickListener
{
  final SettingsActivity activity;

  ModifyPasswordClickListener(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent(activity, ModifyPasswordActivity.class);
    activity.toNext(intent);
  }
}
