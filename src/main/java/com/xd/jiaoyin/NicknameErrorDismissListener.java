/*
 * Handles the OK button of the invalid-nickname dialog by sending the user back to the nickname
 * field.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

class NicknameErrorDismissListener
  implements DialogInterface.OnClickListener
{
  final NicknameFocusChangeListener listener;

  NicknameErrorDismissListener(NicknameFocusChangeListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The field and the activity come from the NicknameFocusChangeListener that built this dialog.
    listener.input.requestFocus();
    SettingsActivity.showKeyboardDelayed(listener.activity, listener.input);
  }
}
