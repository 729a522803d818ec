/*
 * A click handler that opens the adapter's delete confirmation dialog. It uses the clicked view's
 * context, which must be an Activity or no dialog appears.
 */
package com.ixmefen.widget;

import android.view.View;

class DeleteDialogAltClickListener implements View.OnClickListener {

	final SelectableFriendListAdapter adapter;

	DeleteDialogAltClickListener(SelectableFriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.showDeleteConfirm(v.getContext());
	}

}
