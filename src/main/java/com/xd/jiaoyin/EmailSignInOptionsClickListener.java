/*
 * Shows a two-item dialog from the email sign-in screen: sign up and forgot password.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;

class EmailSignInOptionsClickListener implements View.OnClickListener {

    final EmailSignInActivity activity;

    EmailSignInOptionsClickListener(EmailSignInActivity v) {
        activity = v;
    }

    @Override
    public void onClick(View arg0) {
        // The array order fixes the indices given to SignUpChoiceListener: 0 for sign up and 1 for
        // forgot password.
        CharSequence[] options = new CharSequence[]
                {
                        activity.getResources()
                                .getString(R.string.sign_up),
                        activity.getResources()
                                .getString(R.string.forgot_password),
                };
        new AlertDialog.Builder(activity).setItems(options,
                new SignUpChoiceListener(this)
        )
                .show();
    }
}
