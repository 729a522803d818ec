package com.ixmefen.widget.cropImage;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An activity that tells its listeners when it is destroyed, so work it started (see
 * ImageUtils.showProgress) can drop its dialog in time.
 */
public class MonitoredActivity extends Activity {

	/**
	 * Told once, from onDestroy.
	 */
	interface LifeCycleListener {
		void onActivityDestroyed(MonitoredActivity activity);
	}

	private final ArrayList listeners = new ArrayList();

	void addLifeCycleListener(LifeCycleListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	void removeLifeCycleListener(LifeCycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Object listener : new ArrayList(listeners)) {
			((LifeCycleListener) listener).onActivityDestroyed(this);
		}
	}
}
