/*
 * Sends command 529 carrying two ids and a flag byte after the user id and session token. The
 * reply becomes a ResultCode or, when more data follows, a friend list parsed by FriendListParser.
 * A short reply or a failed parse gives null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.FriendListParser;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatusUpdateRequest extends TcpRequest {

	public StatusUpdateRequest(UserSession session, long firstId, long secondId, byte value) {
		super(session, (short) 529);
		this.firstId = firstId;
		this.secondId = secondId;
		flag = value;
	}

	@Override
	public byte[] toBytes() {
		// 8-byte header followed by a 45-byte body.
		ByteBuffer buffer = ByteBuffer.allocate(8 + 45);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		// Body length, shifted into the upper three bytes.
		buffer.putInt(45 << 8);
		// 45 = 8 user id + 20 token + 8 firstId + 8 secondId + 1 flag; firstId goes out before
		// secondId.
		buffer.putLong(getSession().getUser().getUserId());
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);

		buffer.putLong(firstId);
		buffer.putLong(secondId);
		buffer.put(flag);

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
				FriendListParser parser = new FriendListParser();
				response = parser;
				// FriendListParser continues from just after the 9-byte reply header; a false
				// result returns null straight away.
				if (parser.parse(buffer) == false) return null;
			}
		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), e.toString());
			response = null;
		}

		return response;
	}

	/**
	 * Set once by the constructor and read only by toBytes.
	 */
	private long firstId;
	private long secondId;
	private byte flag;
}
