/*
 * Stores the given key bytes as a hex string in app preferences when run; LoadHexRunnable reads
 * the same preference back.
 */
package com.ixmefen.api;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.utility.StringHelper;

final class SaveHexRunnable implements Runnable 
{
	final byte[] hexData;

	SaveHexRunnable(byte[] bytes) {
		// The array is kept by reference, so changes made to it before run() show up in what is
		// saved.
		hexData = bytes;
	}

	@Override
	public void run() {
		Context appContext = AppComponents.getInstance().getContext();
		AppPreferences.setPublicKey(appContext, StringHelper.bytesToHexString(hexData));
	}
}
