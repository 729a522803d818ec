/*
 * Sends a list of user ids under command 774 after the session user's id and token, prefixed by a
 * one-byte count, and accepts only a result-code reply. A reply with a non-empty body, or one
 * shorter than its header, yields null.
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

public class UserIdListRequest extends TcpRequest {

	private long[] userIds;

	/**
	 * The array reference is kept, not copied, and is read only in toBytes; a null array makes
	 * toBytes throw NullPointerException.
	 */
	public UserIdListRequest(UserSession session, long[] userIds) {
		super(session, (short) 774);
		this.userIds = userIds;
	}

	@Override
	public byte[] toBytes() {
		// 29 = 8 for the session user id, 20 for the token and 1 for the count; three ids give 53
		// and a 61-byte buffer.
		int bodySize = userIds.length * 8 + 29;
		ByteBuffer buffer = ByteBuffer.allocate(bodySize + 8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		buffer.putInt(bodySize << 8);

		buffer.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		this.setToken(token);
		buffer.put(token);

		// The count byte limits the list to 255 ids.
		buffer.put((byte) userIds.length);
		for (int i = 0; i < userIds.length; i++) {
			buffer.putLong(userIds[i]);
		}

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
