/*
 * Handles the sign-in button. An empty account or password shows the keyboard on that field and
 * sends nothing. A numeric account is prefixed with the country code and an email address is sent
 * unchanged, each through a fresh TradeSubmitter observed by the activity; both show one progress
 * dialog that the user cannot cancel. Any other text shows a retry message. SignUpResultRunnable
 * later handles the submission's result and cancels the dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.utility.StringHelper;

/* package private */class Welcome2LoginClickListener implements
    View.OnClickListener {
  final Welcome2Activity activity;

  Welcome2LoginClickListener(final Welcome2Activity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    final EditText accountControl = (EditText) activity
        .findViewById(R.id.signin_name);

    final EditText passwordControl = (EditText) activity
        .findViewById(R.id.signin_pswd);

    final String accountStr = accountControl.getText().toString();

    final String passwordStr = passwordControl.getText().toString();

    // The account is checked before the password, so with both fields empty only the account field
    // gets the keyboard.
    if (TextUtils.isEmpty(accountStr)) {
      final InputMethodManager imm = (InputMethodManager) activity
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(accountControl, 0);
    } else {
      if (TextUtils.isEmpty(passwordStr)) {
        final InputMethodManager imm = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordControl, 0);
      } else {
        // For example, an account of "123" is sent as the country_code_china string followed by
        // "123".
        if (StringHelper.isNumeric(accountStr)) {
          // Prefix the default country code
          final String tempAccount = activity
              .getResources().getString(R.string.country_code_china)
              + accountStr;

          // The old request is detached before being replaced, so only the newest submission
          // notifies the activity.
          if (null != activity.pendingRequest) {
            activity.pendingRequest.removeObserver(activity);
            activity.pendingRequest = null;
          }
          activity.pendingRequest = new TradeSubmitter();
          activity.pendingRequest.addObserver(activity);
          activity.pendingRequest.submitCredentials(
              tempAccount,
              passwordStr
          );

          // A dialog that is already showing is reused; the false flag stops the user from
          // cancelling it while the account is checked.
          if (null == activity.progressDialog) {
            activity.progressDialog = ProgressDialog.show(
                activity,
                activity.getString(R.string.progress_title),
                activity.getString(R.string.account_checking_title),
                true,
                false,
                null
            );
          }
        } else {
          // Numeric text is tested first, so a value that is all digits never takes the email
          // path.
          if (StringHelper.isValidEmailAddress(accountStr)) {
            if (null != activity.pendingRequest) {
              activity.pendingRequest.removeObserver(activity);
              activity.pendingRequest = null;
            }
            activity.pendingRequest = new TradeSubmitter();
            activity.pendingRequest.addObserver(activity);
            activity.pendingRequest.submitCredentials(
                accountStr,
                passwordStr
            );

            if (null == activity.progressDialog) {
              activity.progressDialog = ProgressDialog.show(
                  activity,
                  activity.getString(R.string.progress_title),
                  activity.getString(R.string.account_checking_title),
                  true,
                  false,
                  null
              );
            }
          } else {
            // Neither a phone number nor an email address
            new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.welcome_login_account_no_message))
                .setPositiveButton(
                    activity.getString(R.string.try_again_button_title),
                    null
                ).show();
          }
        }
      }
    }
  }
}
