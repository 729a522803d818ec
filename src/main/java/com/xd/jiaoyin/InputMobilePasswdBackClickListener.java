/*
 * Back button on the password screen, which returns to the previous screen through toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 从密码输入界面返回的监听
 * 
 * 
 */
class InputMobilePasswdBackClickListener implements OnClickListener {

	InputMobilePasswdBackClickListener(
			InputMobilePasswdActivity inputMobilePasswdActivity) {
		this.activity = inputMobilePasswdActivity;
	}

	final InputMobilePasswdActivity activity;

	@Override
	public void onClick(View v) {
		activity.toPrev();
	}

}
