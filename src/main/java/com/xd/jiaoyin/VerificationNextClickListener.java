/*
 * Next button handler for VerificationCodeActivity; a click calls reportCodeAndFinish.
 */
package com.xd.jiaoyin;

import android.view.View;

/* package private */class VerificationNextClickListener implements
    View.OnClickListener {
  final VerificationCodeActivity activity;

  VerificationNextClickListener(final VerificationCodeActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final View arg0) {
    activity.reportCodeAndFinish();
  }
}
