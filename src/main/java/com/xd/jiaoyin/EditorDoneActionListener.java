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

  EditorDoneActionListener(SettingsActivity paramSettingsActivity, EditText paramEditText)
  {
    activity = paramSettingsActivity;
    input = paramEditText;
  }

  @Override
  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Only action 6 is consumed. Any other action returns false so default handling proceeds.
    boolean bool = false;
    // 6 is the "done" IME action
    if (paramInt == EditorInfo.IME_ACTION_DONE)
    {
      // Clearing focus is what fires any focus-change listener attached to input.
      input.clearFocus();
      bool = true;
    }
    return bool;
  }
}
