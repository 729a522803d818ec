/*
 * Two-value state enum with the constants NORMAL and UPDATING.
 */
package com.ixmefen.moment;

public enum UpdateState
{
	NORMAL, UPDATING
}
