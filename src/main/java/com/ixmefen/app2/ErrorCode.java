/*
 * Names two failure kinds: an interrupted thread and a socket error.
 */
package com.ixmefen.app2;

public enum ErrorCode
{
	THREAD_INTERRUPTED,
	SOCKET_ERROR
}
