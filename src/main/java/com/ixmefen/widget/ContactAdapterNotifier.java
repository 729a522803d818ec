/*
 * Runnable calling notifyDataSetChanged on its adapter; ContactAdapter gives it to cells as their
 * click action.
 */
package com.ixmefen.widget;

class ContactAdapterNotifier implements Runnable {

	final ContactAdapter adapter;

	ContactAdapterNotifier(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
