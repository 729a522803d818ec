/*
 * A click handler that asks the Activity hosting the clicked view to handle a back press.
 */
package com.ixmefen.widget;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {

	final SelectableFriendListAdapter adapter;

	BackClickListener(SelectableFriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		try {
			// If the view's context is not an Activity, the cast fails, and the trace is only
			// printed.
			Activity activity = (Activity) v.getContext();
			activity.onBackPressed();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

}
