/*
 * Callback that receives a start and end index when an item range changes.
 */
package com.ixmefen.widget;

public interface ItemRangeListener {

	public void onItemRangeChanged(int start, int end);
}
