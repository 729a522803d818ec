/*
 * Serializes command 791 as a fixed 36-byte frame holding the session user's id and a token
 * fetched on each toBytes call, and reads a reply that carries only a result code. parseResponse
 * yields a ResultCode when the reply's length field is zero, and null otherwise, including for a
 * reply shorter than its 9-byte header.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EmptyRequest extends TcpRequest {

	public EmptyRequest(UserSession session) {
		super(session, (short) 791);
	}

	@Override
	public byte[] toBytes() {
		// 8 header bytes plus a 28-byte body: 8 bytes for the user id and 20 left for the token.
		// The length int 28 << 8 = 7168 goes out little-endian as 00 1C 00 00.
		ByteBuffer buffer = ByteBuffer.allocate(36);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		// body length in the upper three bytes
		buffer.putInt(28 << 8);

		buffer.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		this.setToken(token);
		buffer.put(token);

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
			Log.e(this.getClass().getName(), "Reply too short", ex);
		}

		return response;
	}

}
