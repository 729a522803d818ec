/*
 * Checks the nickname when its field loses focus. A valid name is trimmed, written back and passed
 * to the activity. An invalid one brings up a modal error dialog whose OK button returns focus to
 * the field. Gaining focus shows the keyboard.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmefen.utility.StringHelper;

class NicknameFocusChangeListener
  implements View.OnFocusChangeListener
{
  final SettingsActivity activity;
  final EditText input;

  NicknameFocusChangeListener(SettingsActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus)
    {
      // The name is trimmed before validation, so leading and trailing spaces never reach setName.
      String name = input.getText().toString().trim();
      // The second item of the pair from isValidNickName is read as an error message; an empty or
      // null message means the name passed.
      String errorMessage = (String)StringHelper.isValidNickName(activity.getApplicationContext(), name).second;
      if (TextUtils.isEmpty(errorMessage))
      {
        ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Writing the trimmed text back makes the field show exactly the value given to setName.
        input.setText(name);
        activity.setName(name);
      }
      else
      {
        // The dialog is not cancelable, so the only way out is OK, which refocuses the field
        // through NicknameErrorDismissListener.
        new AlertDialog.Builder(activity).setMessage(errorMessage).setPositiveButton(activity.getResources().getString(R.string.dialog_ok), new NicknameErrorDismissListener(this)).setCancelable(false).show();
      }
    }
    else
    {
      SettingsActivity.showKeyboardDelayed(activity, input);
    }
  }
}
