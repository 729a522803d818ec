/*
 * Receiver that makes the owning ExternalStorage re-read the storage state on every intent it
 * gets.
 */
package com.ixmefen.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExternalStorageStateReceiver extends BroadcastReceiver {

	final ExternalStorage storage;

	ExternalStorageStateReceiver(ExternalStorage obj) {
		storage = obj;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		storage.updateState();
	}

}
