/*
 * Dialog button handler that reads the activity's errorCount: at three or more it resets the count
 * and returns to the previous screen, and below three the click does nothing more.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

/* package private */class RetryLimitDialogListener implements
    DialogInterface.OnClickListener {
  final VerificationCodeActivity activity;

  RetryLimitDialogListener(final VerificationCodeActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // Go back after three failed attempts
    if (activity.errorCount >= 3) {
      // The count is cleared before leaving, so a later visit starts again from zero failures.
      activity.errorCount = 0;

      activity.toPrev();
    }
  }
}
