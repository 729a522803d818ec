/*
 * Sends command 786 with the session user's id and token, and decodes the reply into a
 * LongArrayBody of 64-bit keys, or into a ResultCode when the reply's length field is zero. The
 * request frame has the same 36-byte layout as the other id-and-token requests. The reply is a
 * 9-byte header, an unsigned 16-bit count and that many little-endian longs; a reply too short for
 * the header yields null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.LongArrayBody;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetOnlineUsersRequest extends TcpRequest {

	public GetOnlineUsersRequest(UserSession session) {
		super(session, (short) 786);
	}

	@Override
	public byte[] toBytes() {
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
		Response response = null;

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
			} else {
				// The result is assigned before the keys are read, so a reply cut short inside the
				// array still returns this object, with the array allocated and the unread entries
				// left at zero.
				LongArrayBody keys = new LongArrayBody();
				response = keys;

				// Masking reads the count as unsigned, so bytes FF FF give 65535, not -1. A count
				// of zero leaves keys as the LongArrayBody constructor set it.
				int keyNumber = buffer.getShort() & 0xFFFF;
				if (keyNumber != 0) {
					keys.keys = new long[keyNumber];
					for (int i = 0; i < keyNumber; i++) {
						keys.keys[i] = buffer.getLong();
					}
				}
			}
		} catch (BufferUnderflowException ex) {
			Log.e(this.getClass().getName(), String.valueOf(ex.getMessage()));
		}

		return response;
	}

}
