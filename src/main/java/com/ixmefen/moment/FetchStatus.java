/*
 * Outcome flag of a friend fetch; INVALID_TOKEN marks a TokenInvalidate.
 */
package com.ixmefen.moment;

public enum FetchStatus {
	NONE,
	INVALID_TOKEN
}
