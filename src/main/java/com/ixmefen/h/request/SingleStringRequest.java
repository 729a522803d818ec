/*
 * Sends a bare string under command 12 with no session, user id or token, since it extends Request
 * rather than TcpRequest, and accepts only a result-code reply. The frame is the 8-byte header,
 * then a one-byte length and the string's bytes in the platform default charset.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SingleStringRequest extends Request {

	private String content;

	public SingleStringRequest(String content) {
		super((short) 12);
		this.content = content;
	}

	@Override
	public byte[] toBytes() {
		byte[] contentBytes = content.getBytes();
		// One length byte plus the content: "abc" gives a body of 4, a 12-byte buffer and a length
		// field of 4 << 8 = 1024.
		int bodySize = 1 + contentBytes.length;
		ByteBuffer buffer = ByteBuffer.allocate(bodySize + 8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) -51);
		buffer.put((byte) 2);
		buffer.putShort(command);
		buffer.putInt(bodySize << 8);

		// The cast keeps only the low eight bits, so the encoded content is limited to 255 bytes.
		buffer.put((byte) contentBytes.length);
		buffer.put(contentBytes);

		return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] bytes) {
		ResultCode response = null;

		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		try {
			// skip the two header bytes
			buffer.get();
			buffer.get();
			// skip session id
			buffer.getShort();

			byte resultCode = buffer.get();
			int dataLength = buffer.getInt();
			if (dataLength == 0) {
				response = new ResultCode(resultCode);
			}
		} catch (BufferUnderflowException ex) {
			Log.e(this.getClass().getName(), String.valueOf(ex.getMessage()));
		}

		return response;
	}

}
