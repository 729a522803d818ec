package com.ixmefen.moment;

/**
 * Held in SnsUserTaskBase.status, which stays NONE unless a token is rejected.
 */
public enum SnsTokenStatus {
	NONE, //未探明
	INVALID_TOKEN, //过期
}
