/*
 * Signs the user in and leaves the welcome flow: it sets the shared state to SIGN_IN, opens
 * HomeActivity on a cleared task, then finishes Welcome2Activity.
 */
package com.xd.jiaoyin;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.state.UserState;

/* package private */class SignInHomeRunnable implements Runnable {
  final Welcome2Activity activity;

  SignInHomeRunnable(final Welcome2Activity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void run() {
    // The state is set before navigating, so HomeActivity sees SIGN_IN when it starts.
    AppComponents.getInstance().getStateHolder()
        .setState(UserState.SIGN_IN);

    activity.navigateClearTaskTo(HomeActivity.class);
    activity.finish();
  }
}
