/*
 * Tells whether a pending user query belongs to a newer-moment or older-moment response.
 */
package com.ixmefen.moment;

public enum MomentQueryType {
	FOR_NEW,
	FOR_OLD
}
