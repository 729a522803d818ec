/*
 * Back tap on LocationListActivity: returns to the previous screen without any other change.
 */
package com.xd.jiaoyin;

import android.view.View;

class LocationBackClickListener implements View.OnClickListener {
	final LocationListActivity activity;
	
	LocationBackClickListener(LocationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toPrev();
	}

}
