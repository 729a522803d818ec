/*
 * Sends the session user's id, a 20-byte token and one 64-bit id, and reads back either a
 * ResultCode or a CountData holding a single unsigned 16-bit count.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.CountData;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCountRequest extends TcpRequest {

	private long id;

	public GetCountRequest(UserSession session, long id) {
		super(session, (short) 775);
		this.id = id;
	}

	@Override
	public byte[] toBytes() {
		// The buffer is an 8-byte header plus a 36-byte body (8 user id + 20 token + 8 id),
		// matching the 36 << 8 length.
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

		request.putLong(id);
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

			if (buffer.getInt() == 0) {
				response = new ResultCode(errorCode);
			} else {
				CountData countData = new CountData();
				response = countData;
				// Masking reads the short as unsigned, so a raw value of -1 becomes 65535.
				countData.count = buffer.getShort() & 0xFFFF;
			}

			return response;
		} catch (BufferUnderflowException e) {
			// String.valueOf turns a null exception message into "null" for the log; callers get
			// null on any truncated reply.
			Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			return null;
		}
	}

}
