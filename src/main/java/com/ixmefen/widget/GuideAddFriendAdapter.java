/*
 * Backs a guide list with two sections, each led by a header row: an optional primary list of
 * friend entries and a list of recommended users. Primary items replace the whole primary list,
 * while secondary items accumulate across calls. After either change, secondary entries that hold
 * the same User reference as a primary entry are dropped and the list view is refreshed. getCount
 * and getView share one row layout: when the primary list is non-empty, position 0 is its header,
 * then come primary rows, then the secondary header and rows.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmefen.R;

import java.util.ArrayList;

/*
 * 引导好友设置页面的 adapter
 */
public class GuideAddFriendAdapter extends BaseAdapter {

	/**
	 * Holds the list passed to setPrimaryItems itself, not a copy; elements are cast to
	 * GuideFriendEntry.
	 */
	private ArrayList primaryItems = new ArrayList(); // 首选列表

	private LayoutInflater inflater;
	private ArrayList secondaryItems = new ArrayList(); // 次选列表中一定不包含在首选中
	private Runnable refreshCallback;

	public GuideAddFriendAdapter(Context ctx) {
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 在次选列表中去掉与首先重复的entry
	private void removeDuplicates() {
		// For each primary entry, at most one secondary entry with an identical User reference
		// (==, not equals) is removed; the break stops iterating the list right after it is
		// modified.
		for (Object primary : primaryItems) {
			GuideFriendEntry primaryEntry = (GuideFriendEntry) primary;
			for (Object secondary : secondaryItems) {
				GuideFriendEntry secondaryEntry = (GuideFriendEntry) secondary;
				if (primaryEntry.user == secondaryEntry.user) {
					secondaryItems.remove(secondaryEntry);
					break;
				}
			}
		}
	}

	/**
	 * A null argument is ignored and keeps the previous primary list.
	 */
	public void setPrimaryItems(ArrayList items) {
		if (items != null) {
			primaryItems = items;
			removeDuplicates();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns whether any secondary items exist after the call, even when nothing was added; null
	 * or empty input skips the dedup and refresh.
	 */
	public boolean appendSecondaryItems(ArrayList items) {
		if (items != null && !items.isEmpty()) {
			secondaryItems.addAll(items);
			removeDuplicates();
			notifyDataSetChanged();
		}
		return !secondaryItems.isEmpty();
	}

	/*
	 * 设置刷新列表回调函数
	 */
	public void setRefreshCallback(Runnable r) {
		refreshCallback = r;
	}

	@Override
	public int getCount() {
		// Example: 3 primary and 5 secondary items give 4 + 6 = 10 rows; with no primary items
		// that header is omitted, but the secondary header is always counted, so an empty adapter
		// still reports 1 row.
		int count = 0;
		if (!primaryItems.isEmpty()) {
			count += primaryItems.size() + 1; // 一条title
		}
		count += secondaryItems.size() + 1; // 一条title
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View cv, ViewGroup vg) {
		if (!primaryItems.isEmpty()) {
			int primaryTotal = primaryItems.size() + 1;
			if (pos == 0) { // 第一条
				TextView tv = null;
				// The cast tests whether the recycled view can serve as a header; a cell view
				// throws, and a fresh header layout is inflated instead.
				try {
					tv = (TextView) cv;
				} catch (ClassCastException e) {
					e.printStackTrace();
					tv = null;
				}
				if (tv == null) {
					cv = inflater.inflate(R.layout.guide_friend_list_header,
							null);
				}
				tv = (TextView) cv.findViewById(R.id.header);
				tv.setText(R.string.guide_my_weibo_friend);
				tv.setClickable(false);
				return cv;
			} else if ((pos - 1) < primaryItems.size()) {
				GuideAddFriendCell gc = null;
				try {
					gc = (GuideAddFriendCell) cv;
				} catch (ClassCastException e) {
					e.printStackTrace();
					gc = null;
				}
				if (gc == null) {
					gc = new GuideAddFriendCell(vg.getContext());
					cv = gc;
				}
				// Primary rows hide the cell's action control, while secondary rows show it.
				gc.setActionVisible(false);
				gc.bind((GuideFriendEntry) primaryItems.get(pos - 1));
				if (refreshCallback != null) {
					gc.setClickAction(refreshCallback);
				}
				return cv;
			} else {
				// Rebases the position onto the secondary section, e.g. with 3 primary items
				// primaryTotal is 4, so position 4 becomes 0, the secondary header.
				pos = pos - primaryTotal;
			}
		}
		if (pos == 0) { // 第一条
			TextView tv = null;
			try {
				tv = (TextView) cv;
			} catch (ClassCastException e) {
				e.printStackTrace();
				tv = null;
			}
			if (tv == null) {
				cv = inflater.inflate(R.layout.guide_friend_list_header, null);
			}
			tv = (TextView) cv.findViewById(R.id.header);
			tv.setText(R.string.guide_recommend_user);
		} else if ((pos - 1) < secondaryItems.size()) {
			GuideAddFriendCell gc = null;
			try {
				gc = (GuideAddFriendCell) cv;
			} catch (ClassCastException e) {
				e.printStackTrace();
				gc = null;
			}
			if (gc == null) {
				gc = new GuideAddFriendCell(vg.getContext());
				cv = gc;
			}
			gc.setActionVisible(true);
			gc.bind((GuideFriendEntry) secondaryItems.get(pos - 1));
			if (refreshCallback != null) {
				gc.setClickAction(refreshCallback);
			}
		} else {
			cv = null;
		}
		return cv;
	}

	public void refreshItems() {
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// Only position 0 is disabled; every other row defers to the base adapter.
		if (position == 0) // header
			return false;
		return super.isEnabled(position);
	}
}
