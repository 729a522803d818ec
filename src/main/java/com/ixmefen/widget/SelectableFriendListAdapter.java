/*
 * A friend list adapter with checkable rows. It keeps one Boolean flag per item, at the same
 * index, plus selectedCount, the number of true flags. setItems, removeItemAt and deleteItems keep
 * these in step with the items. updateButtons relabels and rewires two optional buttons when the
 * count crosses zero or reaches the total. The primary button toggles between select all and
 * select none, and the secondary switches between back and delete. Delete opens a confirmation
 * dialog, whose OK calls doDeleteSelected. In selection mode, getView shows each row's checkbox
 * and hides the location line.
 */
package com.ixmefen.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.User;
import com.xd.jiaoyin.JiaoyinActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectableFriendListAdapter extends AlphabetUserListAdapter {

	/**
	 * When true, rows show their checkbox and hide the location line. Leaving this mode clears all
	 * selections.
	 */
	private boolean selectionMode = false;
	/**
	 * Parallel to the items, one flag per index. It is never null once the constructor finishes.
	 */
	private ArrayList selectedFlags = null;
	/**
	 * Counts the true flags. updateButtons compares it with the count from before a change.
	 */
	private int selectedCount = 0;
	private Button primaryButton = null;
	private Button secondaryButton = null;

	public SelectableFriendListAdapter(ArrayList items,
			Button primaryButton, Button secondaryButton, Context context) {
		super(items, context);
		this.primaryButton = primaryButton;
		this.secondaryButton = secondaryButton;
		if (items != null) {
			selectedFlags = new ArrayList(items.size());
			for (int i = 0; i < items.size(); i++) {
				selectedFlags.add(Boolean.valueOf(false));
			}
		} else {
			selectedFlags = new ArrayList();
		}
		// Passing -1 forces labels to be set. For a non-empty list with nothing selected, the
		// primary button becomes select all and the secondary becomes back.
		updateButtons(-1);
	}

	/**
	 * oldNumSelected is the count before the change, or -1 to force a refresh. Nothing happens
	 * when the count did not change. Example with 5 items: going from 0 to 5 makes the primary
	 * select none and the secondary delete; 5 to 4 makes the primary select all again; 4 to 0
	 * makes the secondary back. A fresh listener is created on every relabel.
	 */
	private void updateButtons(int oldNumSelected) {
		if ((selectedFlags != null) && (oldNumSelected != selectedCount)) {
			if (selectedFlags.size() == selectedCount) {
				if (primaryButton != null) {
					primaryButton.setText(R.string.friend_list_select_none);
					primaryButton
							.setOnClickListener(new ClearSelectionClickListener(
									this));
				}
				// The secondary button switches to delete here only when coming from no selection
				// or from a forced refresh.
				if ((oldNumSelected <= 0) && (secondaryButton != null)) {
					secondaryButton.setText(R.string.friend_list_delete);
					secondaryButton.setOnClickListener(new DeleteDialogClickListener(this));
				}
			} else {
				// The primary button returns to select all only when leaving the all-selected
				// state, or on a forced refresh.
				if (((selectedFlags.size() == oldNumSelected) || (-1 == oldNumSelected))
						&& (primaryButton != null)) {
					primaryButton.setText(R.string.friend_list_select_all);
					primaryButton.setOnClickListener(new SelectAllClickListener(this));
				}
				if (secondaryButton != null) {
					// The secondary button changes only when the count crosses zero. It becomes
					// back when the last check is cleared and delete when the first is made.
					if ((oldNumSelected != 0) && (selectedCount == 0)) {
						secondaryButton.setText(R.string.friend_list_back);
						secondaryButton.setOnClickListener(new BackClickListener(this));
					} else if ((oldNumSelected == 0) && (selectedCount != 0)) {
						secondaryButton.setText(R.string.friend_list_delete);
						secondaryButton.setOnClickListener(new DeleteDialogAltClickListener(this));
					}
				}

			}
		}
	}

	/**
	 * The context must be an Activity; otherwise the cast fails, the trace is printed and no
	 * dialog appears. Cancel only dismisses the dialog.
	 */
	final void showDeleteConfirm(Context context) {
		try {
			Activity activity = (Activity) context;
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.delete_friends_confirm))
					.setPositiveButton(
							activity.getString(R.string.button_ok), new DeleteConfirmListener(
									this, activity)).setNegativeButton(
							activity.getString(R.string.button_cancel),
							null).show();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setItems(ArrayList items) {
		// The base adapter gets a shallow clone, so later deletions leave the caller's list
		// untouched. The flags are rebuilt as all false and the count is zeroed before the forced
		// button refresh.
		super.setItems(items != null ? (ArrayList) items.clone() : null);
		if (items != null) {
			selectedFlags = new ArrayList(items.size());
			for (int i = 0; i < items.size(); i++)
				selectedFlags.add(Boolean.valueOf(false));
		} else {
			selectedFlags = new ArrayList();
		}
		selectedCount = 0;
		updateButtons(-1);
	}

	public void setItemChecked(int position, boolean checked) {
		if (selectedFlags != null) {
			Boolean flag = Boolean.valueOf(checked);
			// ArrayList.set returns the previous flag, so the count changes only when the state
			// really flips; checking an already checked row does nothing. A position out of range
			// throws IndexOutOfBoundsException.
			if (((Boolean) selectedFlags.set(position, flag)).booleanValue() != checked) {
				int countNum = selectedCount;
				if (checked) {
					selectedCount += 1;
				} else {
					selectedCount -= 1;
				}
				updateButtons(countNum);
			}
		}
	}

	@Override
	public boolean removeItemAt(int index) {
		// A flag is dropped only when the base adapter removed the item, which keeps flag indices
		// aligned with the items.
		if (super.removeItemAt(index)) {
			if (selectedFlags != null) {
				selectedFlags.remove(index);
			}
			return true;
		}
		return false;
	}

	@Override
	protected UserListCell createCell(Context context) {
		FriendListCell cell = new FriendListCell(context);
		// Each checkbox gets its own listener holding its cell, so a click can read the row
		// position from the cell's tag.
		cell.findViewById(R.id.select).setOnClickListener(
				new FriendCheckClickListener(this, cell));
		return cell;
	}

	@Override
	public int deleteItems(int[] itemIndices) {
		int numRemoved = super.deleteItems(itemIndices);
		if ((numRemoved > 0) && (selectedFlags != null)) {
			int oldCount = selectedCount;
			// A sorted copy is used so the caller's array is not reordered. Flags are removed from
			// the highest index down, so earlier removals don't shift later ones: for {3, 1}, flag
			// 3 goes first, then flag 1. Each removed true flag lowers the count.
			int[] sorted = itemIndices.clone();
			Arrays.sort(sorted);
			for (int i = sorted.length - 1; i >= 0; i--) {
				if (((Boolean) selectedFlags.remove(sorted[i])).booleanValue()) {
					selectedCount -= 1;
				}
			}
			updateButtons(oldCount);
		}
		return numRemoved;
	}
	
	public void doDeleteSelected() {
		// Positions with true flags are gathered in ascending order and deleted in one call.
		// Nothing happens when no row is checked.
		if (selectedFlags != null && selectedCount > 0) {
			ArrayList indices = new ArrayList();
			for (int i = 0; i < selectedFlags.size(); i++)
				if (((Boolean) selectedFlags.get(i)).booleanValue()) {
					Integer indice = Integer.valueOf(i);
					indices.add(indice);
				}
			if (!indices.isEmpty()) {
				int[] inds = new int[indices.size()];
				for (int i = 0; i < inds.length; i++) {

					inds[i] = ((Integer) indices.get(i)).intValue();
				}
				deleteItems(inds);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View theView = super.getView(position, convertView, parent);

		View checkView = theView.findViewById(R.id.select);
		checkView.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
		try {
			CheckBox checkBox = (CheckBox) checkView;
			// Rows are recycled, so the checkbox is reset from this position's flag. A
			// non-CheckBox view, or a flag list shorter than the items, is caught and logged.
			checkBox.setChecked(((Boolean) selectedFlags.get(position))
					.booleanValue());
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		TextView primaryTitle = ((TextView) theView.findViewById(R.id.info));
		TextView secondaryTitle = ((TextView) theView.findViewById(R.id.location));
		User user = (User) items.get(position);
		// Users who shared with the current user show a fixed label in place of their last moment
		// and location.
		if (RelationType.SHARED_TO == user.getRelationship()) {
			secondaryTitle.setVisibility(View.INVISIBLE);
			primaryTitle.setText(parent.getContext().getString(R.string.shared_to_me));
		} else {
			String content = user.getLastMomentContent();
			

			if (content != null && !content.isEmpty()) {
				primaryTitle.setText(content);
			} else {
				primaryTitle.setText("");
			}
			
			// The last check-in area and city are formatted into one line, which is hidden when
			// the result is empty.
			String subTitle = JiaoyinActivity.formatAddress(
					parent.getContext(), user.getLastCheckInArea(),
					user.getLastCity(), 0);
			if (!TextUtils.isEmpty(subTitle)) {
				secondaryTitle.setVisibility(View.VISIBLE);
				secondaryTitle.setText(subTitle);
			} else {
				secondaryTitle.setVisibility(View.INVISIBLE);
			}
		}
		// In selection mode the location line is hidden regardless, using GONE so it takes no
		// space.
		if (selectionMode) {
			secondaryTitle.setVisibility(View.GONE);
		}
		// The row position is stored so click handlers that read the row's tag, such as
		// FriendCheckClickListener, know which item was hit.
		theView.setTag(Integer.valueOf(position));
		return theView;

	}

	public boolean isSelectionMode() {
		return this.selectionMode;
	}

	@Override
	public void releaseContext() {
		super.releaseContext();
	}

	/**
	 * Returns whether the mode changed. Turning it off also clears every selection, which triggers
	 * another refresh through selectAll.
	 */
	public boolean setSelectionMode(boolean selection) {
		if (selectionMode != selection) {
			this.selectionMode = selection;
			notifyDataSetChanged();
			if (!selectionMode) {
				selectAll(false);
			}
			return true;

		}
		return false;

	}

	/**
	 * Every flag, and the count, becomes all or none; then the buttons are updated against the old
	 * count and the rows are redrawn. For example, selecting all with 3 of 5 checked sets the
	 * count to 5, and the primary button becomes select none.
	 */
	public void selectAll(boolean select) {
		int oldCount = this.selectedCount;
		if (selectedFlags != null) {
			for (int i = 0; i < selectedFlags.size(); i++) {
				selectedFlags.set(i, Boolean.valueOf(select));
			}

			this.selectedCount = (select ? selectedFlags.size() : 0);

		}
		updateButtons(oldCount);
		notifyDataSetChanged();

	}
}
