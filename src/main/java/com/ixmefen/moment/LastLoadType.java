/*
 * Kind of moment load that just finished; NONE outside a notification.
 */
package com.ixmefen.moment;

public enum LastLoadType {
	NONE,
	FOR_NEW,
	FOR_OLD
}
