/*
 * Positive button of the dialog shown for protocol error 13. It reads the sign-in field, builds a
 * PushUserInfo and opens SignUpInfoActivity with it under "sign_up_info".
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.utility.StringHelper;

/* package private */class Welcome2SignUpDialogListener implements
    DialogInterface.OnClickListener {
  /**
   * Only the owner's activity is used, both for the sign-in field and for navigation.
   */
  final SignUpResultRunnable owner;

  Welcome2SignUpDialogListener(final SignUpResultRunnable owner) {
    super();

    this.owner = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    final String accountStr = ((EditText) owner.activity
        .findViewById(R.id.signin_name))
        .getText().toString();
    final PushUserInfo signUpInfo = new PushUserInfo();
    // A numeric account is marked as mobile, with country_code_china in signature and the digits
    // in avatarUrl. Any other text is marked as email, with avatarUrl set and signature left
    // unset.
    if (StringHelper.isNumeric(accountStr)) {
      signUpInfo.user = LoginAccountType.Account_Mobile;

      signUpInfo.signature = owner.activity.getResources().getString(
          R.string.country_code_china
      );
      signUpInfo.avatarUrl = accountStr;
    } else {
      // Treated as an email account
      signUpInfo.user = LoginAccountType.Account_Email;

      signUpInfo.avatarUrl = accountStr;
    }

    final Intent signUpInfoIntent = new Intent(
        owner.activity.getApplicationContext(), SignUpInfoActivity.class);
    signUpInfoIntent.putExtra("sign_up_info",
        signUpInfo);
    owner.activity.toNext(signUpInfoIntent);
  }
}
