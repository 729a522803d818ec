/*
 * Filter menu tap: shows ListMenuActivity's alert with a null argument and leaves the menu open.
 */
package com.xd.jiaoyin;

import android.view.View;

class MenuFilterClickListener implements View.OnClickListener {

	final ListMenuActivity activity;
	
	MenuFilterClickListener(ListMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAlert(null);
	}

}
