package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog button handler that refocuses the field and schedules the keyboard, the same as
 * NicknameErrorDismissListener.
 */
class NicknameFocusRetryListener
  implements DialogInterface.OnClickListener
{
  final SettingsActivity activity;
  final EditText input;

  NicknameFocusRetryListener(SettingsActivity paramSettingsActivity, EditText paramEditText)
  {
    activity = paramSettingsActivity;
    input = paramEditText;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    input.requestFocus();
    SettingsActivity.showKeyboardDelayed(activity, input);
  }
}
