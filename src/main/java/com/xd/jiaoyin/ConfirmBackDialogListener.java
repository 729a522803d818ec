/*
 * Dialog button handler for VerificationCodeActivity: any button, whatever its index, sends the
 * activity back to the previous screen through toPrev.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

/* package private */class ConfirmBackDialogListener implements
    DialogInterface.OnClickListener {
  final VerificationCodeActivity activity;

  ConfirmBackDialogListener(final VerificationCodeActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    activity.toPrev();
  }
}
