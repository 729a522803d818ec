/*
 * Holds a reference to its distance activity. Its run method does no work.
 */
package com.xd.jiaoyin;

class DistanceRunnable implements Runnable {

	final DistanceActivity activity;

	DistanceRunnable(DistanceActivity v) {
		activity = v;
	}

	@Override
	public void run() {
	}

}
