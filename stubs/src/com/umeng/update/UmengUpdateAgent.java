// Stand-in for the Umeng update SDK's UmengUpdateAgent: every check reports "no update" to the
// listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	/**
	 * The answer comes later on the main thread, to the listener set by then.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = listener;
				if (l != null) {
					l.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	// With no update ever found, there is no dialog to pop up or show.
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}
}
