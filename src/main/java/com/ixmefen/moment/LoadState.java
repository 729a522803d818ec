/*
 * Whether a request for newer or older moments is running, or neither.
 */
package com.ixmefen.moment;

public enum LoadState {
	NORMAL,
	UPDATING_NEW,
	UPDATING_OLD
}
