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

  NicknameFocusChangeListener(SettingsActivity paramSettingsActivity, EditText paramEditText)
  {
    activity = paramSettingsActivity;
    input = paramEditText;
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Losing focus validates the nickname. Gaining focus schedules the keyboard instead.
    if (!paramBoolean)
    {
      String str3 = input.getText().toString().trim();
      // The second element of the pair is the error message. An empty message means the name is
      // valid.
      String str4 = (String)StringHelper.isValidNickName(activity.getApplicationContext(), str3).second;
      if (TextUtils.isEmpty(str4))
      {
        ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(paramView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The trimmed text is written back, so " ab " becomes "ab" in both the field and the saved
        // name.
        input.setText(str3);
        activity.setName(str3);
      }
      else
      {
        // The dialog is not cancelable, so the user must press the button, which refocuses the
        // field.
        new AlertDialog.Builder(activity).setMessage(str4).setPositiveButton(activity.getResources().getString(R.string.dialog_ok), new NicknameErrorDismissListener(this)).setCancelable(false).show();
      }
    }
    else
    {
      SettingsActivity.access$1700(activity, input);
    }
  }
}
