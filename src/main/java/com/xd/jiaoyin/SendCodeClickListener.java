/*
 * Sends the typed verification code when the send button is clicked. The code must be non-empty
 * and parse as an int; the account string comes from the activity's signUpInfo, and a cancellable
 * progress dialog is shown while the request runs.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.utility.StringHelper;

/* package private */class SendCodeClickListener implements
    View.OnClickListener {
  final VerificationCodeActivity activity;

  SendCodeClickListener(final VerificationCodeActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    // 发送验证码
    final String str = ((EditText) activity
        .findViewById(R.id.verification_code_edt_input))
        .getText().toString();
    // An empty field sends nothing and shows no dialog.
    if ((null != str) && !str.isEmpty()) {
      final StringRequestManager stringRequest = new StringRequestManager();
      stringRequest.addObserver(activity);
      // The string account as a user name parameter
      String accountStr;

      // Mobile accounts are formatted by StringHelper from signUpInfo.signature and
      // signUpInfo.avatarUrl; any other account type sends avatarUrl as it is.
      if (LoginAccountType.Account_Mobile == activity.signUpInfo.user) {
        accountStr = StringHelper.getFormatMobileAccount(activity,
            activity.signUpInfo.signature,
            activity.signUpInfo.avatarUrl
        );
      } else {
        accountStr = activity.signUpInfo.avatarUrl;
      }

      try {
        // Input such as "12a", or digits beyond Integer.MAX_VALUE, throws here and falls to the
        // empty catch, so nothing is sent and no dialog appears.
        final int value = Integer.parseInt(str);

        activity.sendCodeRequest(stringRequest, accountStr, value);

        // Only one progress dialog is shown at a time; cancelling it runs SendCodeCancelListener,
        // which sets this field back to null.
        if (null == activity.progressDialog) {
          activity.progressDialog = ProgressDialog.show(activity,
              activity.getString(R.string.progress_title),
              activity.getString(R.string.verification_progress_message),
              true, true, new SendCodeCancelListener(SendCodeClickListener.this,
                  stringRequest)
          );
        }
      } catch (final NumberFormatException e) {
      }
    }
  }
}
