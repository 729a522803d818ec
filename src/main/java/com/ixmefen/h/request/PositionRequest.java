/*
 * Sends the session user's id and token followed by an owner id and a target id. It reads back
 * either a ResultCode or a ListResponse whose listData holds a count-prefixed list of 64-bit ids.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ListResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PositionRequest extends TcpRequest {
	private long ownerId;
	private long targetId;

	public PositionRequest(UserSession session, long ownerId, long targetId) {
		super(session, (short) 277);

		this.ownerId = ownerId;
		this.targetId = targetId;
	}

	@Override
	public byte[] toBytes() {
		// The buffer is 52 bytes: an 8-byte header plus a 44-byte body of 8 user id, 20 token, 8
		// ownerId and 8 targetId, in that order.
		ByteBuffer request = ByteBuffer.allocate(8 + 8 + 20 + 8 + 8);
		request.order(ByteOrder.LITTLE_ENDIAN);

		request.put((byte) -51);
		request.put((byte) 4);
		request.putShort(command);

		request.putInt(44 << 8);
		request.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient()
				.fetchExpectedBytes(getSession());
		this.setToken(token);
		request.put(token);

		request.putLong(ownerId);
		request.putLong(targetId);

		return request.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		try {
			buffer.get();
			buffer.get();
			buffer.getShort();

			byte errorCode = buffer.get();

			Response response;
			int bodyLength = buffer.getInt();

			if (bodyLength == 0) {
				response = new ResultCode(errorCode);
			} else {
				ListResponse list = new ListResponse();
				response = list;

				// This is an unsigned 16-bit count, and each id takes 8 bytes, so 3 ids need 24
				// bytes after the count. A count of 0 leaves listData.ids untouched.
				int num = buffer.getShort() & 0xFFFF;

				if (num != 0) {

					list.listData.ids=new long[num];
					for (int i = 0; i < num; i++) {
						list.listData.ids[i]=buffer.getLong();
		
					}

				}
			}

			return response;

		} catch (BufferUnderflowException e) {
			// A short read drops the partial list and returns null.
			Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			return null;
		}
	}
}
