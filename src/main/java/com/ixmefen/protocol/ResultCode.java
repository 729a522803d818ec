/*
 * Outcome states an API task moves through, from NONE to a final result.
 */
package com.ixmefen.protocol;

public enum ResultCode {
    NONE,
    IO_ERROR,
    TIME_OUT,
    FAILED,
    PROGRESS,
    SUCCESS,
}
