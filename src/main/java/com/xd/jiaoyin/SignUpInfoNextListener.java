/*
 * Next handler for the sign-up info screen. It validates the trimmed name. If the avatar is still
 * the default and not yet saved, it asks once whether to pick one; otherwise it starts the sign-up
 * request. The prompt's positive button reopens the avatar picker by clicking imageView, and the
 * negative button goes to SignUpRetryClickListener.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class SignUpInfoNextListener implements View.OnClickListener {
    final SignUpInfoActivity activity;
    final EditText input;
    final ImageView imageView;

    SignUpInfoNextListener(SignUpInfoActivity activity, EditText input, ImageView imageView) {
        this.activity = activity;
        this.input = input;
        this.imageView = imageView;
    }

    public void onClick(View v) {
        // Trimmed, so surrounding spaces are not validated. For example, "  ab " is checked as
        // "ab".
        String name = input.getText().toString().trim();

        if(activity.validateNickName(name)) {
            if (activity.isDefaultAvatar && !activity.avatarSaved) {
                // The flag is cleared before the dialog appears. A second tap therefore skips the
                // prompt and goes to startSignUpRequest.
                activity.isDefaultAvatar = false;

                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.tag_setup_avatar))
                        .setMessage(activity.getString(R.string.signup_tip_reselect_avatar))
                        .setNegativeButton(
                                activity.getString(R.string.signup_label_avatar_continue),
                                new SignUpRetryClickListener(this)
                        )
                        .setPositiveButton(
                                activity.getString(R.string.tag_setup_avatar),
                                new SignUpInfoNextPositiveListener(this)
                        )
                        .show();
            } else {
                activity.startSignUpRequest();
            }
        }
    }
}
