/*
 * Runnable that makes the friend adapter redraw its rows by calling notifyDataSetChanged when it
 * runs.
 */
package com.ixmefen.widget;

class AdapterRefreshTask implements Runnable{
	final SnsFriendAdapter adapter;
	AdapterRefreshTask(SnsFriendAdapter snsFriendAdapter) {
		adapter = snsFriendAdapter;
	}
	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
