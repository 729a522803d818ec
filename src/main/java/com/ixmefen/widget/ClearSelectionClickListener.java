/*
 * A click handler that clears the check mark on every row of the bound friend list adapter,
 * through selectAll(false).
 */
package com.ixmefen.widget;

import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {

	final SelectableFriendListAdapter adapter;

	ClearSelectionClickListener(SelectableFriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.selectAll(false);
	}
}
