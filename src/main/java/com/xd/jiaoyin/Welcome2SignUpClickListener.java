/*
 * Opens SignUpInfoActivity with no extras. The dialog and SNS routes, by contrast, pass
 * "sign_up_info" or the sns_* fields.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

/* package private */class Welcome2SignUpClickListener implements
    View.OnClickListener {
  final Welcome2Activity activity;

  Welcome2SignUpClickListener(final Welcome2Activity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final View arg0) {
    final Intent signUpInfoIntent = new Intent(
        activity.getApplicationContext(), SignUpInfoActivity.class);
    // toNext is given the Intent instead of the activity starting it directly.
    activity.toNext(signUpInfoIntent);
  }
}
