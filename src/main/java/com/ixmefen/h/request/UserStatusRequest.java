/*
 * Sends command 22 in a fixed 56-byte frame, with the user id captured at construction and a token
 * fetched on each toBytes call, and accepts only a result-code reply. A reply with a non-empty
 * body, or one too short to hold its 9-byte header, yields null.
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

public class UserStatusRequest extends TcpRequest {

	private long userId;

	public UserStatusRequest(UserSession session) {
		super(session, (short) 22);
		userId = getSession().getUser().getUserId();
	}

	@Override
	public byte[] toBytes() {
		// 8 header bytes plus a 48-byte body. After the 8-byte user id, the token gets up to 40
		// bytes; any bytes it leaves stay zero, and a longer token throws BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocate(56);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) -51);
		buffer.put((byte) 2);
		buffer.putShort(command);
		// body length in the upper three bytes
		buffer.putInt(48 << 8);

		buffer.putLong(userId);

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
			Log.e(this.getClass().getName(), "Response too short", ex);
		}

		return response;
	}

}
