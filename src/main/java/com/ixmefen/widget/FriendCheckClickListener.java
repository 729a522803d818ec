/*
 * A click handler for a friend row's checkbox. It copies the box's new checked state into the
 * adapter, at the row position stored in the cell's tag.
 */
package com.ixmefen.widget;

import android.view.View;
import android.widget.CheckBox;

class FriendCheckClickListener implements View.OnClickListener {
	final SelectableFriendListAdapter adapter;

	final FriendListCell cell;

	FriendCheckClickListener(SelectableFriendListAdapter adapter,
			FriendListCell cell) {
		this.adapter = adapter;
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		try {
			CheckBox checkBox = (CheckBox) v;
			// SelectableFriendListAdapter.getView sets this tag to the row position. An untagged
			// cell is ignored, and a wrong view or tag type is caught and logged.
			Integer index = (Integer) cell.getTag();
			if (index != null) {
				adapter.setItemChecked(index.intValue(), checkBox.isChecked());
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
}
