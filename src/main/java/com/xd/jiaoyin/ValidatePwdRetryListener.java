/*
 * Dialog button that lets the user type the password again. It empties the input field, gives it
 * focus and asks InputMethodManager to show the soft keyboard for it.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ValidatePwdRetryListener implements DialogInterface.OnClickListener {
    final SettingsValidatePwdActivity activity;

    ValidatePwdRetryListener(SettingsValidatePwdActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        EditText inputView = (EditText)activity.findViewById(R.id.email_input_edit_text);

        // clear input
        inputView.setText("");
        // Focus is set before showSoftInput, because showSoftInput acts on the view currently
        // being edited and may have no effect on an unfocused view.
        inputView.requestFocus();

        // show input panel
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                inputView, 0
        );
    }
}
