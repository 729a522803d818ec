/*
 * Outcomes reported to bump observers: connection, send or server failure, timeout, or a match.
 */
package com.ixmefen.moment;

public enum BumpEventType {
    OPEN_FAILED,
    BUMP_FAILED,
    TIMEOUT,
    MATCHED,
}
