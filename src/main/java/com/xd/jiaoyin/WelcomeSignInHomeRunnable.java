/*
 * Marks the shared state holder as signed in, clears the task to the home screen and finishes the
 * welcome screen.
 */
package com.xd.jiaoyin;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.state.UserState;

class WelcomeSignInHomeRunnable implements Runnable {

	final WelcomeActivity activity;

	WelcomeSignInHomeRunnable(WelcomeActivity v) {
		activity = v;
	}

	@Override
	public void run() {
		AppComponents.getInstance().getStateHolder().setState(UserState.SIGN_IN);
		activity.navigateClearTaskTo(HomeActivity.class);
		activity.finish();
	}

}
