/*
 * Sends the session user's id, token and one further id, and reads back either a ResultCode or an
 * IdListData listing the 64-bit ids returned for it.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.IdListData;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetIdsByIdRequest extends TcpRequest {
	
	/**
	 * Holds the constructor's id argument, which is written last; the id sent first comes from the
	 * session.
	 */
	private long userId;

	public GetIdsByIdRequest(UserSession session, long id) {
		super(session, (short) 769);
		
		this.userId = id;
	}

	@Override
	public byte[] toBytes() {
		// The body after the 8-byte header is 36 bytes: 8 session user id + 20 token + 8 id.
		ByteBuffer request = ByteBuffer.allocate(8 + 8 + 20 + 8);
		request.order(ByteOrder.LITTLE_ENDIAN);

		request.put((byte) -51);
		request.put((byte) 4);
		request.putShort(command);

		request.putInt(36 << 8);
		request.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient()
				.fetchExpectedBytes(getSession());
		this.setToken(token);
		request.put(token);

		request.putLong(userId);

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
				IdListData idList = new IdListData();
				response = idList;

				// This is an unsigned 16-bit count of 8-byte ids. A count of 0 leaves ids
				// unassigned, and a short read jumps to the catch, which returns null.
				int num = buffer.getShort() & 0xFFFF;

				if (num != 0) {
					idList.ids = new long[num];
					for (int i = 0; i < num; ++i)
						idList.ids[i] = buffer.getLong();
				}
			}

			return response;

		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			return null;
		}
	}

}
