/*
 * Single-method contract through which an implementer is asked to remove its touch runnable.
 */
package com.ixmefen.widget;

public interface TouchRunnableCleaner {

	public void removeTouchRunnable();
}
