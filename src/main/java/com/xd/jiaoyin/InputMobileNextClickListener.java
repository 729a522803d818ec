/*
 * A click calls goBack on the activity's traits. For InputMobileSignUpPage that means toPrev,
 * which returns to the previous screen.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 交由页面处理返回的事件
 * 
 * 
 */
class InputMobileNextClickListener implements OnClickListener {

	InputMobileNextClickListener(InputMobileActivity inputMobileActivity) {
		this.activity = inputMobileActivity;
	}

	final InputMobileActivity activity;

	@Override
	public void onClick(View arg0) {
		activity.traits.goBack(activity);
	}

}
