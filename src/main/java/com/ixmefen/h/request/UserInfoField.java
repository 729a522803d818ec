/*
 * Bit flags for the profile field mask; GetUserProfilesRequest tests the reply's mask against them
 * and reads the fields in this same order.
 */
package com.ixmefen.h.request;

/**
 * The FLAG used by GetUserProfilesRequest.
 *
 */
public enum UserInfoField {
	NAME						(0x0001),
	LOGIN_MOBILE				(0x0004),
	LOGIN_MAIL					(0x0008),
	JOIN_AT						(0x0010),
	PICTURE_ID					(0x0020),
	COVER_ID					(0x0040),
	MOMENT_COUNT				(0x0080),
	RELATIONSHIP				(0x0200),
	CCC							(0x0400),
	PHOTO_COUNT					(0x0800),
	CHECK_IN_COUNT				(0x1000),	
	LAST_MOMENT_CONTENT			(0x2000),
	LAST_CHECK_IN				(0x4000),
	;

	private short flag;

	private UserInfoField(int flag) {
		// Every value fits below 0x8000, so the short stays positive.
		this.flag = (short) flag;
	}

	public short getFlag() {
		return flag;
	}
}
