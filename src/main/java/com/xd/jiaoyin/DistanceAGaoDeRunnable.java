/*
 * Holds a reference to its distance activity. Its run method does no work.
 */
package com.xd.jiaoyin;

class DistanceAGaoDeRunnable implements Runnable {

	final DistanceAGaoDeActivity activity;

	DistanceAGaoDeRunnable(DistanceAGaoDeActivity v) {
		activity = v;
	}

	@Override
	public void run() {
	}

}
