/*
 * Keeps one lazily opened TCP socket and exchanges length-prefixed messages over it. send and
 * receive both call connect first, which opens a socket only while the state is CLOSED. Any read
 * or write failure calls close, so the next call reconnects. receive returns each message as the 8
 * header bytes, a zero byte, then the body.
 */
package com.ixmefen.net;

import com.ixmefen.utility.IxmeFenLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Socket连接
 * 
 */
public class SocketConnection {

	// 8-byte message header plus a trailing zero; bytes 5..8 hold the body length
	byte headerBuffer[] = new byte[9];
	
	// socket接口
	private Socket mmSocket;
	
	// 默认超时时间
	int timeout = 10 * 1000;

	// 地址
	private String host;
	int port;
	
	// 当前状态
	private ConnectionState mConnectionState = ConnectionState.CLOSED;	
	
	public SocketConnection(String host, int port)
	{
		this.host = host;
		this.port = port;
	}
	
	/**
	 * timeout is used both as the connect limit and as the socket's read timeout.
	 */
	public SocketConnection(String host, int port, int timeout) {
		this(host, port);
		this.timeout = timeout;
	}

	
	/**
	 * 连接服务器，若连接成功，状态置为CONNECTED
	 */
	public boolean connect()
	{
		// The early return relies on the stored state and does not check the socket itself.
		if (mConnectionState == ConnectionState.CONNECTED) {
			return true;
		}
		
		// 创建Socket
		try {
			// A fresh Socket is created on each attempt; on failure the state stays CLOSED.
			mmSocket = new Socket();
			InetAddress address = InetAddress.getByName(host);
			SocketAddress socketAddress = new InetSocketAddress(address, port);
			mmSocket.connect(socketAddress, timeout);
			mmSocket.setSoTimeout(timeout);
			mConnectionState = ConnectionState.CONNECTED;
		} catch (UnknownHostException e1)
		{		
			IxmeFenLog.e(this.getClass().getName(), e1.getMessage());		
			e1.printStackTrace();
			return false;
		} catch (IOException e1) {
			IxmeFenLog.e(this.getClass().getName(), e1.getMessage());
			e1.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 关闭连接，状态置为CLOSED
	 */
	public void close()
	{
		try {
			// mmSocket is only created by connect, so close needs a prior connect call.
			mmSocket.close();
		} catch (IOException e) {
			IxmeFenLog.e(this.getClass().getName(), e.getMessage());
			e.printStackTrace();
		}
		mConnectionState = ConnectionState.CLOSED;
	}

	/**
	 * 接收一条消息（消息头 + 消息体），失败返回null
	 */
	public byte[] receive()
	{
		if (!connect()) {
			return null;
		}
		InputStream in;
		try {
			in = mmSocket.getInputStream();
			int headerRead = 0;
			int rLen = 8;
			// Loops because read may return fewer bytes than asked for; end of stream closes the
			// socket and leaves rLen above zero, which yields null.
			while (rLen > 0) {
				int readCount = in.read(headerBuffer, headerRead, rLen);
				if (-1 == readCount) {
					close();
					break;
				}
				headerRead += readCount;
				rLen -= readCount;
			}
			// Byte 8 is zeroed before decoding, so the length comes from bytes 5 to 7 only: for
			// example 0x10 0x00 0x00 gives 16 and a 25-byte message.
			headerBuffer[8] = 0;
			if (rLen == 0) {
				ByteBuffer buffer = ByteBuffer.wrap(headerBuffer, 5, 4);
				buffer.order(ByteOrder.LITTLE_ENDIAN); // body length is little-endian
				int bodyLength = buffer.getInt();
				
				if (bodyLength == 0) {
					// A message with no body returns the shared headerBuffer itself, which the
					// next receive overwrites, so callers that keep it must copy it.
					return headerBuffer;
				}
				
				if (bodyLength < 0 || bodyLength > Integer.MAX_VALUE - 9) {
					IxmeFenLog.e(this.getClass().getName(), "invalid body length: " + bodyLength);
					close();
					return null;
				}
				
				// The message holds the 8 header bytes at 0 to 7, a zero at 8, and the body from 9
				// on.
				byte[] message = new byte[9 + bodyLength];
				System.arraycopy(headerBuffer, 0, message, 0, 8);
				message[8] = 0;

				int pos = 9;
				rLen = bodyLength;
				while (rLen > 0) {
					int readCount = in.read(message, pos, rLen);
					if (-1 == readCount) {
						close();
						break;
					}
					pos += readCount;
					rLen -= readCount;
				}
				if (rLen == 0)
					return message;
			}
		} catch (IOException e1) {
			// A read timeout also lands here and closes the socket.
			e1.printStackTrace();
			close();
		}
		return null;
	}
	

	/**
	 * 向服务器发送请求（不接收返回值）
	 * 
	 * @param msg 请求信息
	 */
	public boolean send(byte[] msg)
	{
		boolean isOk = false;
		if (!connect()) {
			return isOk;
		}
		OutputStream out;
		try {
			// flush pushes everything buffered to the socket before success is reported; a failure
			// closes the socket so the next send reconnects.
			out = new BufferedOutputStream(mmSocket.getOutputStream());
			out.write(msg);
			out.flush();
			isOk = true;
		} catch (IOException e1) {
			IxmeFenLog.e(this.getClass().getName(), e1.getMessage());
			e1.printStackTrace();
			close();
		}
		return isOk;
	}
}
