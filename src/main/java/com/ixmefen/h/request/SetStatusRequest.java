/*
 * Sends command 273 with the user id, a freshly fetched session token, an int value and a one-byte
 * mode. The reply becomes either a bare ResultCode or, when it carries more data, a profile read
 * by ProfileParser.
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

public class SetStatusRequest extends TcpRequest {

	private int value;
	private byte mode;

	public SetStatusRequest(UserSession session, int value, byte mode) {
		super(session, (short) 273);
		this.value = value;
		this.mode = mode;
	}

	@Override
	public byte[] toBytes() {
		// 8-byte header followed by a 33-byte body.
		ByteBuffer buffer = ByteBuffer.allocate(8 + 33);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		// Body length, shifted into the upper three bytes.
		buffer.putInt(33 << 8);
		// 33 = 8 user id + 20 token + 4 value + 1 mode, so the buffer fills exactly only with a
		// 20-byte token.
		buffer.putLong(getSession().getUser().getUserId());
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);

		buffer.putInt(value);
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
				// ProfileParser reads on from the buffer's current position, just past the 9-byte
				// reply header; a false result returns null straight away without passing through
				// the catch.
				if (parser.parse(buffer) == false) return null;
			}
		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), e.toString());
			response = null;
		}

		return response;
	}
}
