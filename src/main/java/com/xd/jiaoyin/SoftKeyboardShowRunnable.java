/*
 * Task that asks the input method manager to show the soft keyboard for the given field. It is
 * posted so that it runs after the field can take input.
 */
package com.xd.jiaoyin;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SoftKeyboardShowRunnable
  implements Runnable
{
  final SettingsActivity activity;
  final EditText input;

  SoftKeyboardShowRunnable(SettingsActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public void run()
  {
    ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(input, 0);
  }
}
