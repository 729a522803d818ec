/*
 * Wraps one TCP socket that opens on first use and offers exact-length reads and whole-buffer
 * writes. read and write connect when needed and close the socket on I/O errors or end of stream.
 * close then sets the field to null, so the next connect builds a new Socket.
 */
package com.ixmefen.net;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import junit.framework.Assert;

public class TcpSocket {
	public static final int DEFAULT_TIMEOUT = 10 * 1000;

	// 地址
	private String host;
	private int port;

	// 底层socket接口
	private Socket socket;

	public TcpSocket(String host, int port) {
		Assert.assertTrue(!TextUtils.isEmpty(host));
		this.host = host;
		this.port = port;
	}

	/**
	 * Returns true only when exactly len bytes arrive into buffer starting at off; end of stream
	 * closes the socket and returns false, while bounds outside the buffer fail without closing
	 * it.
	 */
	public boolean read(byte[] buffer, int off, int len) {
		// Precedence groups this as buffer being null, or the socket being unconnected and connect
		// failing.
		if (buffer == null || !isConnected() && !connect()) {
			return false;
		}

		try {
			InputStream stream = socket.getInputStream();
			while (len > 0) {
				int rl = stream.read(buffer, off, len);
				if (-1 == rl) {
					close();
					break;
				}
				off += rl;
				len -= rl;
			}
			return len == 0;
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
		return false;
	}

	public void close() {
		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

	/**
	 * 连接服务器
	 */
	public boolean connect() {
		return connect(DEFAULT_TIMEOUT);
	}

	public boolean isConnected() {
		return socket != null ? socket.isConnected() : false;
	}

	/**
	 * 向服务器发送请求（不接收返回值）
	 * 
	 * @param req
	 *            请求信息
	 */
	public boolean write(byte[] req) {
		// Null or empty requests are refused before any connection attempt.
		if (req == null || req.length == 0 || (!isConnected() && !connect())) {
			return false;
		}

		try {
			OutputStream out = socket.getOutputStream();
			out.write(req);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
		return false;
	}

	/**
	 * timeout limits only the connect, and the read timeout is always DEFAULT_TIMEOUT; a socket
	 * that is already connected returns true at once.
	 */
	public boolean connect(int timeout) {
		if (socket == null) {
			socket = new Socket();
		}
		if (!socket.isConnected()) {
			SocketAddress socketAddress = new InetSocketAddress(host, port);
			try {
				socket.connect(socketAddress, timeout);
				socket.setSoTimeout(DEFAULT_TIMEOUT);
				return true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			close();
			return false;
		}
		return true;
	}
}
