package com.ixmefen.protocol;

/**
 * Outcome of a TCP task. TcpTask starts it at NONE.
 */
public enum ResultState {
    NONE,
    SUCCESS,
    PROTOCOL_ERROR,
    IO_ERROR,
    TIME_OUT,
}
