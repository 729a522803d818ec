/*
 * Sends command 776 with the session user's id and token, and decodes the reply into a
 * LongArrayData of user ids, or into a ResultCode when the reply's length field is zero. It
 * matches the online-users request byte for byte except for the command and the result type. A
 * reply shorter than its header yields null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.LongArrayData;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetUserIdsRequest extends TcpRequest {

	public GetUserIdsRequest(UserSession session) {
		super(session, (short) 776);
	}

	@Override
	public byte[] toBytes() {
		// 36 = 8 header bytes + 8-byte user id + 20 bytes for the token; a longer token throws
		// BufferOverflowException.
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
				LongArrayData userIds = new LongArrayData();
				response = userIds;

				// Unsigned 16-bit count, so 0x0003 means three 8-byte ids follow. An underflow
				// partway through still returns userIds, with the unread slots left at zero.
				int keyNumber = buffer.getShort() & 0xFFFF;
				if (keyNumber != 0) {
					userIds.values = new long[keyNumber];
					for (int i = 0; i < keyNumber; i++) {
						userIds.values[i] = buffer.getLong();
					}
				}
			}
		} catch (BufferUnderflowException ex) {
			Log.e(this.getClass().getName(), String.valueOf(ex.getMessage()));
		}

		return response;
	}

}
