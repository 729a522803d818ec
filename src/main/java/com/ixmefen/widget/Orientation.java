package com.ixmefen.widget;

import android.view.View;
import android.widget.Scroller;

import com.ixmefen.data.MinMaxArray;

/**
 * Scroll axis of a DoubleOrientationListView. VERTICAL stacks the columns' items top to bottom and
 * scrolls along y; HORIZONTAL stacks them left to right and scrolls along x.
 */
public enum Orientation {
	VERTICAL {
		@Override
		public int getStart(View view) {
			return view.getTop();
		}

		@Override
		public int getEnd(View view) {
			return view.getBottom();
		}

		@Override
		public int getMeasuredLength(View view) {
			return view.getMeasuredHeight();
		}

		@Override
		public int getLength(DoubleOrientationListView listView) {
			return listView.getHeight();
		}

		@Override
		public void layoutChild(View child, int column, int start, int length,
				MinMaxArray columns, int spacing) {
			final int breadth = child.getMeasuredWidth();
			final int left = spacing + column * (breadth + spacing);
			child.layout(left, start, left + breadth, start + length);
		}

		@Override
		public void fling(Scroller scroller, int start, int velocityX, int velocityY, int min,
				int max) {
			scroller.fling(0, start, 0, velocityY, 0, 0, min, max);
		}

		@Override
		public void startScroll(Scroller scroller, int start, int distance) {
			scroller.startScroll(0, start, 0, distance);
		}

		@Override
		public int getCurrentPosition(Scroller scroller) {
			return scroller.getCurrY();
		}

		@Override
		public int getScrollDistance(int distanceX, int distanceY) {
			return distanceY;
		}
	},
	HORIZONTAL {
		@Override
		public int getStart(View view) {
			return view.getLeft();
		}

		@Override
		public int getEnd(View view) {
			return view.getRight();
		}

		@Override
		public int getMeasuredLength(View view) {
			return view.getMeasuredWidth();
		}

		@Override
		public int getLength(DoubleOrientationListView listView) {
			return listView.getWidth();
		}

		@Override
		public void layoutChild(View child, int column, int start, int length,
				MinMaxArray columns, int spacing) {
			final int breadth = child.getMeasuredHeight();
			final int top = spacing + column * (breadth + spacing);
			child.layout(start, top, start + length, top + breadth);
		}

		@Override
		public void fling(Scroller scroller, int start, int velocityX, int velocityY, int min,
				int max) {
			scroller.fling(start, 0, velocityX, 0, min, max, 0, 0);
		}

		@Override
		public void startScroll(Scroller scroller, int start, int distance) {
			scroller.startScroll(start, 0, distance, 0);
		}

		@Override
		public int getCurrentPosition(Scroller scroller) {
			return scroller.getCurrX();
		}

		@Override
		public int getScrollDistance(int distanceX, int distanceY) {
			return distanceX;
		}
	};

	/** Leading edge of a child along the scroll axis. */
	public abstract int getStart(View view);

	/** Trailing edge of a child along the scroll axis. */
	public abstract int getEnd(View view);

	public abstract int getMeasuredLength(View view);

	/** Visible length of the list along the scroll axis. */
	public abstract int getLength(DoubleOrientationListView listView);

	/**
	 * Places a measured child in the given column, starting at start along the scroll axis and
	 * length long. Columns are spacing apart and spacing from the list's edge.
	 */
	public abstract void layoutChild(View child, int column, int start, int length,
			MinMaxArray columns, int spacing);

	public abstract void fling(Scroller scroller, int start, int velocityX, int velocityY,
			int min, int max);

	public abstract void startScroll(Scroller scroller, int start, int distance);

	public abstract int getCurrentPosition(Scroller scroller);

	/** The part of a scroll gesture along this axis. */
	public abstract int getScrollDistance(int distanceX, int distanceY);
}
