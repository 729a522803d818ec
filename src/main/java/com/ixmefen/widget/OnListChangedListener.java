/*
 * A callback told when an AlphabetUserListAdapter's contents change; the adapter itself is passed
 * in.
 */
package com.ixmefen.widget;

public interface OnListChangedListener {

	public void onListChanged(AlphabetUserListAdapter adapter);


}
