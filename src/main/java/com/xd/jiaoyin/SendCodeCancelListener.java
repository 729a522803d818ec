/*
 * Runs when the send-code progress dialog is cancelled: it detaches the activity from the request
 * still in flight and clears progressDialog, so the next send can show a fresh dialog.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

import com.ixmefen.moment.StringRequestManager;

/* package private */class SendCodeCancelListener implements
    DialogInterface.OnCancelListener {
  final SendCodeClickListener outerListener;

  final StringRequestManager task;

  SendCodeCancelListener(final SendCodeClickListener outerListener,
                         final StringRequestManager task) {
    super();

    this.outerListener = outerListener;

    this.task = task;
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    // After this the activity no longer receives results from this request.
    task.removeObserver(outerListener.activity);

    outerListener.activity.progressDialog = null;
  }
}
