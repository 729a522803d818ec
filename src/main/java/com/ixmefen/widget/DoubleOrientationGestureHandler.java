/*
 * A gesture listener for DoubleOrientationListView. It passes down and fling events back to the
 * list and turns scrolls into a change of the list's currentScroll along its orientation, followed
 * by a relayout. A confirmed single tap on a photo child logs and opens that moment's details
 * through the list's manager. Long presses are ignored.
 */
package com.ixmefen.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixmefen.moment.PhotoWallItem;

class DoubleOrientationGestureHandler extends GestureDetector.SimpleOnGestureListener {

	final DoubleOrientationListView listView;

	DoubleOrientationGestureHandler(DoubleOrientationListView listView) {
		this.listView = listView;
	}

	/**
	 * This compares the event's raw screen coordinates with the child's on-screen bounds, so
	 * scroll offsets inside the parent do not matter. For example, a child at (100, 200) sized 50
	 * by 80 gives the rectangle 100,200 to 150,280, and a tap at (120, 250) hits it.
	 */
	private boolean isViewUnderTouch(MotionEvent e, View view) {
		Rect hitRect = new Rect();
		int[] childPosition = new int[2];
		view.getLocationOnScreen(childPosition);
		hitRect.set(childPosition[0], childPosition[1],
				childPosition[0] + view.getWidth(),
				childPosition[1] + view.getHeight());
		return hitRect.contains((int) e.getRawX(), (int) e.getRawY());
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return listView.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return listView.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// advance the scroll offset along the list's orientation
		synchronized (listView) {
			// The list view's lock is held while currentScroll is updated, so other code
			// synchronizing on the same view sees a consistent value.
			listView.currentScroll += listView.orientation.getScrollDistance((int) distanceX,
					(int) distanceY);
		}
		// This requests a layout so the list can place its children for the new offset.
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		PhotoWallItem item;
		PhotoWallImageView view;
		// Children are checked in index order. The first child under the touch ends the loop
		// whether or not it is a photo item, and the tap is reported as consumed even when no
		// child is hit.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View targetView = listView.getChildAt(i);
			if (!isViewUnderTouch(e, targetView)) {
				continue;
			}
			if (targetView instanceof PhotoWallImageView) {

				view = (PhotoWallImageView) targetView;
				item = view.getItem();
				listView.logMomentInfo(item);
				listView.manager.goToMomentDetailsActivity(item);
			}

			return true;
		}
		return true;
	}

}
