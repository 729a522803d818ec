/*
 * Runs after a synthetic touch: refreshes the map, then cancels any touch run still waiting on the
 * shared handler.
 */
package com.ixmefen.utility;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.widget.JiaoYinAutoNaviMap;

class RemoveRunnable implements Runnable {
	final PhotoMapAutoNaviWrapper wrapper;
	JiaoYinAutoNaviMap mapView = null;

	RemoveRunnable(PhotoMapAutoNaviWrapper wrapper, JiaoYinAutoNaviMap mapView) {
		this.wrapper = wrapper;
		this.mapView = mapView;

	}

	@Override
	public void run() {

		mapView.refresh();
		AppComponents.getInstance().getHandler().removeCallbacks(wrapper.touchRunnable_);
	}

}
