package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;

/**
 * A LinearLayout that takes its cells from a ListItemProvider, like a small list view without
 * scrolling. requestReload rebuilds the cells on the next loop turn, handing the old cells back to
 * the provider for reuse.
 */
public class ListLikeLinearLayout extends LinearLayout {

	private ListItemProvider adapter;

	/**
	 * Cells taken off by the last reload, offered to the provider again.
	 */
	private final LinkedList recycledViews = new LinkedList();

	private Runnable addViewsTask;

	/**
	 * Index of the first cell shown; the content is scrolled by this many cells.
	 */
	int firstVisibleIndex = 0;

	/**
	 * Width (horizontal) or height (vertical) of one cell, taken from the first cell at layout.
	 */
	int itemSize = 0;

	public ListLikeLinearLayout(Context context) {
		super(context);
	}

	public ListLikeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListLikeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListItemProvider getAdapter() {
		return adapter;
	}

	/**
	 * The cells are built by the next requestReload.
	 */
	public void setAdapter(ListItemProvider adapter) {
		this.adapter = adapter;
	}

	/**
	 * Drops the current cells and queues the tasks that add a cell for every item, scroll back to
	 * firstVisibleIndex and lay the row out again. A reload still queued is replaced.
	 */
	public void requestReload() {
		for (int i = 0; i < getChildCount(); ++i) {
			recycledViews.add(getChildAt(i));
		}
		removeAllViews();
		if (addViewsTask != null) {
			removeCallbacks(addViewsTask);
		}
		final int count = adapter != null ? adapter.getCount() : 0;
		addViewsTask = new ListLayoutAddViewsTask(this, -1, count - 1);
		post(addViewsTask);
		post(new ListLayoutScrollTask(this));
		post(new ListLayoutRequestLayoutTask(this));
	}

	/**
	 * The cell for index, built from a recycled cell when there is one. Null without a provider.
	 */
	View obtainView(int index) {
		if (adapter == null || index >= adapter.getCount()) {
			return null;
		}
		final View reusable = recycledViews.isEmpty() ? null : (View) recycledViews.removeFirst();
		return adapter.getItemView(index, reusable, this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() > 0) {
			final View first = getChildAt(0);
			itemSize = getOrientation() == HORIZONTAL ? first.getWidth() : first.getHeight();
		}
	}
}
