/*
 * Sends command 274 with the user id, a session token, a timestamp, a count and a mode byte. The
 * reply becomes a ResultCode or a ProfileParser result, or null when it is short or the parser
 * rejects it.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ProfileParser;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetTimedStatusRequest extends TcpRequest {

	private long timestamp;
	private int count;
	private byte mode;

	/**
	 * The size argument is stored as count and written as a 4-byte int right after the timestamp.
	 */
	public SetTimedStatusRequest(UserSession session, long timestamp, int size, byte mode) {
		super(session, (short) 274);
		this.timestamp = timestamp;
		this.count = size;
		this.mode = mode;
	}

	@Override
	public byte[] toBytes() {
		// 8-byte header followed by a 41-byte body.
		ByteBuffer buffer = ByteBuffer.allocate(8 + 41);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		// Body length, shifted into the upper three bytes.
		buffer.putInt(41 << 8);
		// 41 = 8 user id + 20 token + 8 timestamp + 4 count + 1 mode, so the buffer fills exactly
		// only with a 20-byte token.
		buffer.putLong(getSession().getUser().getUserId());
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);

		buffer.putLong(timestamp);
		buffer.putInt(count);
		buffer.put(mode);

		return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		Response response = null;

		// The data comes in little endian.
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		try {
			// Skip reply code, return code and session identifier.
			buffer.get();
			buffer.get();
			buffer.getShort();

			// Get reason code.
			final byte code = buffer.get();

			// results
			final int moreInfo = buffer.getInt();
			if (moreInfo == 0) {
				response = new ResultCode(code);
			} else {
				ProfileParser parser = new ProfileParser();
				response = parser;
				// The parser starts right after the 9-byte reply header (1 + 1 + 2 + 1 + 4); false
				// from parse yields null.
				if (parser.parse(buffer) == false) return null;
			}
		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), e.toString());
			response = null;
		}

		return response;
	}
}
