package com.ixmefen.moment;

/**
 * UNKNOWN is the reset value, and it makes getMissingFlags request the relationship again.
 */
public enum RelationType {
	UNKNOWN, STRANGER, SHARED_TO, SHARED_BY, SHARED_BY_WARTING, FRIEND, SELF
}
