package com.ixmefen.moment;

/**
 * UNKNOWN is the reset value, and it makes getMissingFlags request the relationship again.
 * getCode() is the relationship's byte in a user profile.
 */
public enum RelationType {
	UNKNOWN(0), STRANGER(1), SHARED_TO(2), SHARED_BY(3), SHARED_BY_WARTING(4), FRIEND(5), SELF(6);

	private final byte code;

	RelationType(int code) {
		this.code = (byte) code;
	}

	public byte getCode() {
		return code;
	}
}
