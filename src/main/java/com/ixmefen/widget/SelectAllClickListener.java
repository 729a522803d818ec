/*
 * A click handler that checks every row of the bound friend list adapter, through selectAll(true).
 */
package com.ixmefen.widget;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {

	final SelectableFriendListAdapter adapter;

	SelectAllClickListener(SelectableFriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.selectAll(true);
	}
}
