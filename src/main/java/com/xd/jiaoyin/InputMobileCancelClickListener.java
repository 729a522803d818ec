/*
 * Cancel button that leaves the action to the activity's traits through onHide. With
 * InputMobileSignUpPage as traits, that call does nothing.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 单击取消按钮后的事件
 * 
 */
class InputMobileCancelClickListener implements OnClickListener {

	InputMobileCancelClickListener(InputMobileActivity inputMobileActivity) {
		this.activity = inputMobileActivity;
	}

	final InputMobileActivity activity;

	@Override
	public void onClick(View arg0) {
		activity.traits.onHide(activity);
	}

}
