/*
 * Sends command 1287 with a target user id and a list of user ids. The reply becomes a ResultCode
 * or a ProfileParser result, or null when it is short or rejected.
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

public class UserListRequest extends TcpRequest {
	
	public UserListRequest(UserSession session, long targetUserId, long[] users) {
		super(session, (short) 1287);
		
		this.targetUserID_ = targetUserId;
		this.ids = users;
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
			final byte code = buffer.get();
			
			final int moreInfo = buffer.getInt();
			if (moreInfo == 0) {
				response = new ResultCode(code);
			} else {
				ProfileParser parser = new ProfileParser();
				response = parser;
				// The parser picks up right after the 9-byte reply header; a false parse returns
				// null without reaching the catch.
				if (parser.parse(buffer) == false) return null;
			}
		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), e.toString());
			response = null;
		}
		
		return response;
	}

	@Override
	public byte[] toBytes() {
		int buffSize = 8;
		// Body = 8 user id + 20 token + 8 target + 4 count + 8 per id, so two ids give a 56-byte
		// body; the count written is ids.length, matching the loop below.
		int dataSize = 8 + 20 + 8 + 4 + ids.length * 8;
		ByteBuffer buffer = ByteBuffer.allocate(buffSize + dataSize);
		
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		buffer.put((byte) -51);
		buffer.put((byte)4);
		buffer.putShort(command);

		// The length occupies the upper 24 bits, so it can express bodies up to 16777215 bytes.
		buffer.putInt(dataSize << 8);
		buffer.putLong(getSession().getUser().getUserId());
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);
		
		buffer.putLong(targetUserID_);
		
		buffer.putInt(ids.length);
		for (long id : ids) {
			buffer.putLong(id);
		}
		
		return buffer.array();
	}
	
	private long targetUserID_;
	private long[] ids;
}
