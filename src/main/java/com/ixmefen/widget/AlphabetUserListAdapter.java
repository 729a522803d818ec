/*
 * Abstract list adapter for users kept sorted by alpha name, with an AlphabetIndexer built from
 * their first letters; subclasses supply row views through createCell. setItems sorts the given
 * list in place and rebuilds the index. Deletions first ask the active session to unshare the
 * users and only then drop the rows, rebuild the index and refresh the list. Each index rebuild
 * also pushes the section letters to the alphabet_index view of the activity passed in as context.
 */
package com.ixmefen.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.User;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import junit.framework.Assert;

public abstract class AlphabetUserListAdapter extends AlphabetIndexAdapter {

	protected ArrayList items;
	private AlphabetIndexer indexer;
	/**
	 * Stays false until the first sortList; updateIndexer does nothing before that.
	 */
	private boolean sorted = false;
	private Context context_ = null;
	public AlphabetUserListAdapter(ArrayList theList, Context context) {
		super();
		context_ = context;
		setItems(theList);
	}

	protected void sortList(ArrayList theList) {
		Collections.sort(theList, new AlphaNameComparator(this));
		sorted = true;
	}

	public void setItems(ArrayList theList) {
		items = theList;
		if (items != null) {
			sortList(items);
			updateIndexer();
		}
	}

	@Override
	public String getSectionTitle(int sectionIndex) {
		// Treats sectionIndex as an item position and returns the first character of that user's
		// alpha name as stored, without upper-casing it.
		return (items != null && sectionIndex >= 0 && items.size() > sectionIndex) ? ((User) items
				.get(sectionIndex)).getAlphaName().substring(0, 1) : null;
	}

	/**
	 * The row is removed locally only after the session's unshareUsers returns true, so a failed
	 * delete changes nothing.
	 */
	public boolean removeItemAt(int index) {
		boolean ret = false;
		if (items != null && index >= 0 && items.size() > index) {
			User[] users = { (User) items.get(index) };
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (session != null && false != session.unshareUsers(users)) {
				items.remove(index);
				updateIndexer();
				notifyDataSetChanged();
				ret = true;
			}
		}
		return ret;
	}

	protected abstract UserListCell createCell(Context context);

	public int deleteItems(int[] indexes) {
		int ret = 0;
		if (indexes != null && indexes.length != 0 && items != null) {
			ArrayList userItems = new ArrayList();
			// Users are collected first and removed by object afterwards, because removing by
			// index one at a time would shift the later indexes. Out-of-range indexes are skipped.
			for (int i = 0; i < indexes.length; i++) {
				int index = indexes[i];
				if (index >= 0 && items.size() > index)
					userItems.add(items.get(index));
			}
			if (!userItems.isEmpty()) {
				User[] users = new User[userItems.size()];
				for (int i = 0; i < users.length; i++)
					users[i] = (User) userItems.get(i);
				UserSession session = AppComponents.getInstance()
						.getUserCache().getActiveUser();
				if (session != null && false != session.unshareUsers(users)) {
					for (int i = 0; i < users.length; i++)
						items.remove(users[i]);
					updateIndexer();
					notifyDataSetChanged();
					ret = users.length;
				}
			}
		}
		return ret;
	}

	public ArrayList getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null && position >= 0 && items.size() > position) ? items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (items != null && position >= 0 && items.size() > position) ? ((User) items
				.get(position)).getUserId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = (User) items.get(position);
		Assert.assertNotNull(user);
		UserListCell cell = null;
		if (convertView == null) {
			cell = createCell(parent.getContext());
		} else
			cell = (UserListCell) convertView;
		cell.setUser(user);
		Assert.assertNotNull(cell);
		return cell;
	}

	@Override
	protected AlphabetIndexer getIndexer() {
		return indexer;
	}

	/**
	 * After this, updateIndexer still rebuilds the indexer but no longer updates the on-screen
	 * index view.
	 */
	protected void releaseContext() {
		context_ = null;
	}

	protected void updateIndexer() {
		if (sorted == false)
			return;
		// The TreeSet is used only for membership; letters go into the buffer in list order, which
		// follows the sort. For example, "amy", "ann", "ben" give "AB".
		TreeSet sections = new TreeSet();
		StringBuffer strBuffer = new StringBuffer();
		for (User user : (ArrayList<User>) items) {
			String alphaName = user.getAlphaName().substring(0, 1)
					.toUpperCase();
			if (false == sections.contains(alphaName)) {
				sections.add(alphaName);
				strBuffer.append(alphaName);
			}
		}
		// The indexer reads column 0 through a SectionIndexerAdapter over this adapter, with the
		// found letters as its alphabet.
		indexer = new AlphabetIndexer(new SectionIndexerAdapter(this), 0,
				strBuffer.toString());
		// context_ must be an android Activity or null; this cast sits outside the try, so another
		// context type throws here.
		Activity attachedActivity = (Activity) context_;
		if (attachedActivity != null) {
			try {
				AlphabetIndexerView av = (AlphabetIndexerView) attachedActivity
						.findViewById(R.id.alphabet_index);
				if (av != null)
					av.setSections(strBuffer.toString());
			} catch (java.lang.ClassCastException e) {
			}
		}
	}
}
