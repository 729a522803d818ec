/*
 * A click handler that shows the adapter's delete confirmation dialog. The clicked view's context
 * serves as the dialog's Activity.
 */
package com.ixmefen.widget;

import android.view.View;

class DeleteDialogClickListener implements View.OnClickListener {

	final SelectableFriendListAdapter adapter;

	DeleteDialogClickListener(SelectableFriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.showDeleteConfirm(v.getContext());
	}
}
