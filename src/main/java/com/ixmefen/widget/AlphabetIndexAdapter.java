/*
 * Answers section-index queries for a list adapter by delegating to the AlphabetIndexer that
 * subclasses return from getIndexer. With no indexer, it falls back to position or section 0 and
 * to null sections. The item methods are placeholder defaults that describe an empty list, so
 * subclasses override them to supply rows.
 */
package com.ixmefen.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.ixmefen.utility.IxmeFenLog;

public abstract class AlphabetIndexAdapter extends BaseAdapter implements
		SectionIndexer {

	/**
	 * Tag for the debug log written on each successful index lookup.
	 */
	public static final String LOG_TAG = "alpha_index";

	public abstract String getSectionTitle(int index);

	protected abstract AlphabetIndexer getIndexer();

	@Override
	public int getCount() {
		return 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		int position = 0;
		// The indexer is fetched again on every call, so a subclass can create or replace it at
		// any time; a null indexer maps every section to position 0.
		AlphabetIndexer indexer = getIndexer();
		if (indexer != null) {
			position = indexer.getPositionForSection(section);
			IxmeFenLog.d(LOG_TAG, "get position(" + position + ") for section("
					+ section + ")");
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// With no indexer, every position reports section 0.
		AlphabetIndexer indexer = getIndexer();
		if (indexer != null) {
			section = indexer.getSectionForPosition(position);
			IxmeFenLog.d(LOG_TAG, "get section(" + section
					+ ") for position(" + position + ")");
		}
		return section;
	}

	@Override
	public Object[] getSections() {
		AlphabetIndexer indexer = getIndexer();
		if (indexer != null) {
			return indexer.getSections();
		}
		return null;
	}

}
