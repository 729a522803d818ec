/*
 * Caches the external storage state and refreshes it from media mount and removal broadcasts via
 * ExternalStorageStateReceiver; the path getters read Environment directly.
 */
package com.ixmefen.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import junit.framework.Assert;

public class ExternalStorage {

	private String state_;

	private BroadcastReceiver receiver_;

	public ExternalStorage(Context context) {
		receiver_ = new ExternalStorageStateReceiver(this);
		
		Assert.assertNotNull(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: URI, so without this data scheme the filter would match
		// none of them.
		filter.addDataScheme("file");
		context.registerReceiver(receiver_, filter);
		
		// Reading the state now makes the checks valid before any broadcast arrives.
		updateState();
	}

	final void updateState() {
		state_ = Environment.getExternalStorageState();
	}

	public String getMediaPath() {
		return Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).toString();
	}

	public String getRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * True for mounted and read-only mounted; isWritable accepts only the fully mounted state.
	 */
	public boolean isAvaliable() {
		return Environment.MEDIA_MOUNTED.equals(state_)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state_);
	}

	public boolean isWritable() {
		return Environment.MEDIA_MOUNTED.equals(state_);
	}
}
