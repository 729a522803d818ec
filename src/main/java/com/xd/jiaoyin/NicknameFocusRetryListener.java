/*
 * Dialog button handler that puts focus back on the given field and asks the activity to show the
 * keyboard for it after a delay.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.widget.EditText;

class NicknameFocusRetryListener
  implements DialogInterface.OnClickListener
{
  final SettingsActivity activity;
  final EditText input;

  NicknameFocusRetryListener(SettingsActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    input.requestFocus();
    SettingsActivity.showKeyboardDelayed(activity, input);
  }
}
