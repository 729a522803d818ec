/*
 * Reads the stored public key hex string from app preferences on the app handler's thread and
 * caches it as bytes. loadCachedBytes returns the cached array, or posts this runnable and blocks
 * until run() calls notifyAll.
 */
package com.ixmefen.api;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.utility.StringHelper;

class LoadHexRunnable implements Runnable 
{
	private byte[] cachedBytes= null;

	public synchronized byte[] loadCachedBytes() throws InterruptedException {
		byte[] bytes;
		if (null != cachedBytes) {
			bytes = cachedBytes;
		} else {
			// read on the handler thread and wait until run() has finished
			AppComponents.getInstance().getHandler().post(this);
			// Must not run on the handler's own thread, since run() could not start while this
			// waits; with no stored key the result is null and the next call posts again.
			wait();
			bytes = cachedBytes;
		}

		return bytes;
	}

	@Override
	public void run() {
		Context appContext = AppComponents.getInstance().getContext();
		String hex= AppPreferences.getPublicKey(appContext);
		if (null != hex) {
			cachedBytes = StringHelper.hexStringToBytes(hex);
		}
		synchronized (this) {
			this.notifyAll();
		}
	}
}
