/*
 * Editor-action handler for a settings text field that drops focus from the field when the
 * keyboard's done action fires.
 */
package com.xd.jiaoyin;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class EditorDoneActionListener
  implements TextView.OnEditorActionListener
{
  final SettingsActivity activity;
  final EditText input;

  EditorDoneActionListener(SettingsActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    boolean bool = false;
    // 6 is the "done" IME action
    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      // Clearing focus fires any focus-change listener on the field with hasFocus false.
      input.clearFocus();
      bool = true;
    }
    // True consumes the done action. Other actions return false, so the default editor handling
    // still runs.
    return bool;
  }
}
