/*
 * Key handler that turns a released Enter key into a click on the password OK button.
 */
package com.xd.jiaoyin;

import android.view.KeyEvent;
import android.view.View;

class SetPasswordKeyListener implements View.OnKeyListener {

	final SetPasswordActivity activity;

	SetPasswordKeyListener(final SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-up acts, so one press clicks once; the Enter key-down is returned unconsumed.
		if (KeyEvent.ACTION_UP == event.getAction()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER :
					activity.findViewById(R.id.password_ok_btn).performClick();
					return true;
			}
		}
		return false;
	}
}
