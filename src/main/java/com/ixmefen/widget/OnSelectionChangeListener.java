/*
 * A callback that reports, after a change, whether any item is now selected.
 */
package com.ixmefen.widget;

public interface OnSelectionChangeListener {
	public void onStateChanged(boolean hasItemSelected);
}
