/*
 * List adapter for a moment's comments with two modes. In normal mode each row has a context menu,
 * which offers delete only for comments the active user may act on. In selection mode those rows
 * show a select marker instead, and the context menu is removed. updateComments works out which
 * positions the user may act on. The moment owner may act on every comment, anyone else only on
 * their own. setSelectionMode refuses to turn on while there are none.
 */
package com.ixmefen.widget;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixmefen.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.MomentItem;
import com.ixmefen.moment.TextPoster;
import com.ixmefen.moment.UserSession;

import java.util.ArrayList;

import junit.framework.Assert;

public class MomentCommentAdapter extends BaseAdapter implements
		View.OnCreateContextMenuListener {
	public static final int MENU_ITEM_FIRST = 2;
	public static final int MENU_ITEM_SECOND = 3;
	private ArrayList comments;
	/**
	 * Positions the active user may act on, set only by updateComments. It is null when there are
	 * no comments, no active user, or no matching comment.
	 */
	private ArrayList selectedPositions;
	private Moment moment;
	private boolean selectionMode = false;
	/**
	 * Active user cached by updateComments and reused by getView.
	 */
	private UserSession session;

	public MomentCommentAdapter(Moment moment, ArrayList comments) {
		updateComments(moment, comments);
	}

	public void updateComments(Moment moment, ArrayList comments) {
		this.moment = moment;
		this.comments = comments;
		selectedPositions = null;
		if (this.comments != null && !this.comments.isEmpty()) {
			session = AppComponents.getInstance().getUserCache().getActiveUser();
			if (session != null) {
				// Users are compared with ==, so a match needs the same object instance. If the
				// active user owns the moment, 3 comments give [0, 1, 2]. Otherwise, with the
				// user's own comments at 0 and 2, the result is [0, 2].
				if (this.moment.getUser() == session.getUser()) {
					if (selectedPositions == null) {
						selectedPositions = new ArrayList();
					}
					for (int i = 0; i < this.comments.size(); ++i) {
						selectedPositions.add(i);
					}
				} else {
					for (int i = 0; i < this.comments.size(); ++i) {
						MomentItem comment = (MomentItem) this.comments.get(i);
						if (comment.getUser() == session.getUser()) {
							if (selectedPositions == null) {
								selectedPositions = new ArrayList();
							}
							selectedPositions.add(i);
						}
					}
				}
			}
		}
	}

	public ArrayList getComments() {
		return comments;
	}

	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (comments != null && position >= 0 && comments.size() > position) ? comments
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The ID is the comment's moment ID, and 0 for a position out of range.
		return (comments != null && position >= 0 && comments.size() > position) ? ((MomentItem) comments
				.get(position)).getMomentId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckableTextCommentView v;
		// Unlike getItem, this assumes the position is valid. Each comment must also be a
		// TextPoster for the cast below.
		MomentItem comment = (MomentItem) comments.get(position);

		Assert.assertNotNull(comment);

		// Only new rows get padding and a resized checkbox. Recycled rows keep them and are
		// rebound below.
		if (convertView == null) {
			v = new CheckableTextCommentView(parent.getContext());
			int commentPadding = parent.getResources().getDimensionPixelSize(
					R.dimen.moment_comment_padding);
			int commentPaddingVertical = parent.getResources()
					.getDimensionPixelSize(R.dimen.moment_comment_padding);
			v.setPadding(commentPadding, commentPaddingVertical,
					commentPadding, commentPaddingVertical);
			View checkmark = v.findViewById(R.id.moment_comment_checkbox);
			ViewGroup.LayoutParams params = checkmark.getLayoutParams();
			params.width = parent.getResources().getDimensionPixelSize(
					R.dimen.moment_recipient_cell_checkmark);
			params.height = parent.getResources().getDimensionPixelSize(
					R.dimen.moment_recipient_cell_checkmark);
			checkmark.setLayoutParams(params);
			checkmark.setClickable(true);
		} else {
			v = (CheckableTextCommentView) convertView;
		}

		v.bindComment((TextPoster) comment);

		// Selection mode disables the checkbox and removes the context menu. Rows of the moment
		// owner or the comment's author show the select marker and stop being clickable; all other
		// rows stay clickable with the marker hidden.
		if (isSelectionMode()) {
			v.findViewById(R.id.moment_comment_checkbox).setEnabled(false);

			if (session != null
					&& (session.getUser() == moment.getUser() || session
							.getUser() == comment.getUser())) {
				v.setClickable(false);
				v.findViewById(R.id.select)
						.setVisibility(View.VISIBLE);
			} else {
				v.setClickable(true);
				v.findViewById(R.id.select).setVisibility(
						View.GONE);
			}

			v.setOnCreateContextMenuListener(null);
			v.setLongClickable(false);
		} else {
			v.setClickable(true);
			v.findViewById(R.id.moment_comment_checkbox).setEnabled(true);
			v.findViewById(R.id.select).setVisibility(
					View.GONE);
			v.setOnCreateContextMenuListener(this);
			v.setTag(position);
		}

		Assert.assertNotNull(v);
		return v;
	}

	public ArrayList getSelectedPositions() {
		return selectedPositions;
	}

	public int getSelectedCount() {
		return selectedPositions != null ? selectedPositions.size() : 0;
	}

	public boolean hasSelection() {
		return getSelectedCount() > 0;
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Turning the mode on has no effect while nothing is selectable.
	 */
	public void setSelectionMode(boolean selectionMode) {
		// Turning the mode off always applies, and every change redraws the list.
		if (!selectionMode || hasSelection()) {
			this.selectionMode = selectionMode;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The tag is the row's Integer position. The delete item appears only when that position
		// is in selectedPositions, and cancel is always added.
		Integer position = (Integer) v.getTag();
		if (selectedPositions != null && selectedPositions.contains(position)) {
			menu.add(
					0,
					MENU_ITEM_FIRST,
					0,
					R.string.moment_social_list_menu_delete);
		}
		menu.add(0, MENU_ITEM_SECOND, 1, R.string.common_menu_cancel);
	}
}
