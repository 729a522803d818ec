/*
 * Maps the Enter key to a click on the sign-in button. It returns true only for Enter key-up;
 * every other event, Enter key-down included, returns false and continues to default handling.
 */
package com.xd.jiaoyin;

import android.view.KeyEvent;
import android.view.View;

/* package private */class Welcome2KeyListener implements
    View.OnKeyListener {
  final Welcome2Activity activity;

  Welcome2KeyListener(final Welcome2Activity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public boolean onKey(final View v, final int keyCode,
                       final KeyEvent event) {
    boolean handled = true;
    if ((KeyEvent.ACTION_UP == event.getAction())
        && (KeyEvent.KEYCODE_ENTER == keyCode)) {
      activity.findViewById(R.id.signin_button)
          .performClick();
    } else {
      handled = false;
    }
    return handled;
  }
}
