/*
 * Lets the Enter key act like the submit button on the mobile input screen.
 */
package com.xd.jiaoyin;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

/**
 * "下一步" 按钮响应回车键的监听器
 * 
 * 
 */
class InputMobileEnterKeyListener implements OnKeyListener {

	InputMobileEnterKeyListener(InputMobileActivity inputMobileActivity) {
		this.activity = inputMobileActivity;
	}

	final InputMobileActivity activity;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the release of Enter is handled, so one press submits once. Other events return
		// false and reach the view.
		if (KeyEvent.ACTION_UP == event.getAction()
				&& keyCode == KeyEvent.KEYCODE_ENTER) {
			View nextButton = activity.findViewById(R.id.btn_submit);
			nextButton.performClick();
			return true;
		}
		return false;
	}
}
