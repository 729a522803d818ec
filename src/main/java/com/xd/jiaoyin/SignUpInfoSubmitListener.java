/*
 * Submit handler for the sign-up info screen. For regular sign-ups it validates the trimmed name,
 * then either shows a one-time prompt to replace the default avatar or goes to account input. SNS
 * sign-ups instead forward the tap to the right-side header button. The prompt's buttons either go
 * to account input or reopen the avatar picker.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class SignUpInfoSubmitListener implements View.OnClickListener {
    final SignUpInfoActivity activity;
    final EditText input;
    final ImageView imageView;

    SignUpInfoSubmitListener(SignUpInfoActivity activity, EditText input, ImageView imageView) {
        this.activity = activity;
        this.input = input;
        this.imageView = imageView;
    }

    public void onClick(View v) {
        // SNS sign-ups skip name validation here; the right button's own listener handles them.
        if(!activity.isSnsSignUp) {
            String name = input.getText().toString().trim();

            // Unlike SignUpInfoNextListener, avatarSaved is not checked here. Only isDefaultAvatar
            // decides whether the prompt appears.
            if(activity.validateNickName(name)) {
                // The flag is cleared before the dialog shows, so the avatar prompt appears once.
                // A second submit goes straight to goToAccountInput.
                if (activity.isDefaultAvatar) {
                    activity.isDefaultAvatar = false;

                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.tag_setup_avatar))
                            .setMessage(activity.getString(R.string.signup_tip_reselect_avatar))
                            .setNegativeButton(
                                    activity.getString(R.string.signup_label_avatar_continue),
                                    new SignUpInfoRetryNegativeListener(this)
                            )
                            .setPositiveButton(
                                    activity.getString(R.string.tag_setup_avatar),
                                    new SignUpInfoRetryPositiveListener(this)
                            )
                            .show();
                } else {
                    // Reached when isDefaultAvatar is already false, for example after the prompt
                    // has been shown once.
                    activity.goToAccountInput(true);
                }
            }
        } else {
            // The tap is forwarded by clicking signup_info_right_button.
            activity.findViewById(R.id.signup_info_right_button).performClick();
        }
    }
}
