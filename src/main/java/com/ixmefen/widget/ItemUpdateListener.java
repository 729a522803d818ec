/*
 * Callback with no arguments, signalling that items were updated.
 */
package com.ixmefen.widget;

public interface ItemUpdateListener {

	public void onItemUpdated();
}
