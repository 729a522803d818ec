/*
 * Maps the Enter key to a click on the send-code button. It returns true only for the Enter key-up
 * event; every other event, including Enter key-down, returns false so normal key handling
 * continues.
 */
package com.xd.jiaoyin;

import android.view.KeyEvent;
import android.view.View;

/* package private */class SendCodeKeyListener implements
    View.OnKeyListener {
  final VerificationCodeActivity activity;

  SendCodeKeyListener(final VerificationCodeActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public boolean onKey(final View arg0, final int keyCode,
                       final KeyEvent event) {
    boolean handled = true;
    if ((KeyEvent.ACTION_UP == event.getAction())
        && (KeyEvent.KEYCODE_ENTER == keyCode)) {
      activity.findViewById(R.id.verification_code_btn_send)
          .performClick();
    } else {
      handled = false;
    }
    return handled;
  }
}
