/*
 * Click handler that passes any click on its view to the authorize activity's toPrev.
 */
package com.xd.jiaoyin;

import android.view.View;

class SNSAuthorizeBackListener implements View.OnClickListener {

	final SNSAuthorizeActivity activity;

	SNSAuthorizeBackListener(final SNSAuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toPrev();
	}
}
