/*
 * Dialog button handler that ignores which button was pressed and calls toPrev on the
 * VerificationCodeActivity, returning to the previous screen.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

/* package private */class DismissBackDialogListener implements
    DialogInterface.OnClickListener {
  final VerificationCodeActivity activity;

  DismissBackDialogListener(final VerificationCodeActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    activity.toPrev();
  }
}
