/*
 * Cancel-button handler that dismisses the top view's open date dialog without changing the shown
 * date.
 */
package com.ixmefen.widget;

import android.view.View;

class DateCancelListener implements View.OnClickListener {

	final TodayClickListener owner;

	DateCancelListener(TodayClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.topView.dateController.dismiss();
	}

}
