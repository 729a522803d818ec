/*
 * Opens the country list when the location label is clicked. It uses startActivity, not toNext,
 * and asks for no result.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 单击国家名称事件
 * 
 * 
 */
class InputMobileLocationClickListener implements OnClickListener {

	InputMobileLocationClickListener(InputMobileActivity inputMobileActivity) {
		this.activity = inputMobileActivity;
	}

	final InputMobileActivity activity;

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(this.activity, LocationListActivity.class);
		this.activity.startActivity(intent);
	}

}
