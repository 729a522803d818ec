package com.ixmefen.widget;

import android.database.AbstractCursor;

/**
 * Lets an AlphabetIndexer read an AlphabetIndexAdapter: one row per adapter position, and column
 * 0 holds that position's section title.
 */
class SectionIndexerAdapter extends AbstractCursor {

	private static final String[] COLUMNS = { "section_title" };

	final AlphabetIndexAdapter adapter;

	SectionIndexerAdapter(AlphabetIndexAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public String[] getColumnNames() {
		return COLUMNS;
	}

	@Override
	public String getString(int column) {
		return adapter.getSectionTitle(getPosition());
	}

	@Override
	public short getShort(int column) {
		return Short.parseShort(getString(column));
	}

	@Override
	public int getInt(int column) {
		return Integer.parseInt(getString(column));
	}

	@Override
	public long getLong(int column) {
		return Long.parseLong(getString(column));
	}

	@Override
	public float getFloat(int column) {
		return Float.parseFloat(getString(column));
	}

	@Override
	public double getDouble(int column) {
		return Double.parseDouble(getString(column));
	}

	@Override
	public boolean isNull(int column) {
		return getString(column) == null;
	}
}
