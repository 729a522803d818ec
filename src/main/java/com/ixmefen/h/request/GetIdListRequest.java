/*
 * Sends only the session user's id and token, and reads back either a ResultCode or a
 * LongArrayResponse filled with a count-prefixed list of 64-bit ids.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.LongArrayResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetIdListRequest extends TcpRequest {

	public GetIdListRequest(UserSession session) {
		super(session, (short) 787);
	}

	@Override
	public byte[] toBytes() {
		// There are no extra parameters: an 8-byte header plus a 28-byte body (8 user id + 20
		// token).
		ByteBuffer request = ByteBuffer.allocate(8 + 8
				+ 20);
		request.order(ByteOrder.LITTLE_ENDIAN);

		request.put((byte) -51);
		request.put((byte) 4);
		request.putShort(command);

		request.putInt(28 << 8);
		request.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient()
				.fetchExpectedBytes(getSession());
		this.setToken(token);
		request.put(token);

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
				LongArrayResponse longArray = new LongArrayResponse();
				response = longArray;
				// The count is an unsigned 16-bit value, so up to 65535 ids of 8 bytes each
				// follow. With a count of 0, ids is left as the response object's default.
				int num = buffer.getShort() & 0xFFFF;
				if (num == 0) {
				} else {
					longArray.ids=new long[num];
					for (int i = 0; i < num; i++) {
						longArray.ids[i]=buffer.getLong();
					}
				}
			}

			return response;
		} catch (BufferUnderflowException e) {
			// If fewer than count * 8 bytes follow, the partial list is dropped and null is
			// returned.
			Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			return null;
		}
	}

}
