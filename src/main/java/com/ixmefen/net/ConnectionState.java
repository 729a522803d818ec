/*
 * The two connection states SocketConnection tracks: socket closed or connected.
 */
package com.ixmefen.net;

/**
 * Socket的连接状态
 * 
 */
public enum ConnectionState {
	CLOSED, CONNECTED
}
