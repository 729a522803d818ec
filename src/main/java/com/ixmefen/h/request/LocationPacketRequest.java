/*
 * Builds a binary TCP packet with command 528, which asks for data between two times in a given
 * direction, and turns the reply into either a bare result code or a FriendListParser. toBytes
 * writes a little-endian header, the session user's id, a freshly fetched token (also stored with
 * setToken) and then the request fields. parseResponse reads the matching 9-byte reply header and
 * branches on its length field.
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

public class LocationPacketRequest extends TcpRequest {

	private long startTime;
	private long endTime;
	private byte direction;

	public LocationPacketRequest(UserSession session, long startTime, long endTime, byte direction) {
		super(session, (short) 528);
		this.startTime = startTime;
		this.endTime = endTime;
		this.direction = direction;
	}

	public byte[] toBytes() {
		// 53 bytes = 8 header + 8 user id + 20 token + 8 start + 8 end + 1 direction, so the token
		// must be exactly 20 bytes: a longer one overflows the buffer and a shorter one leaves
		// zero padding.
		ByteBuffer bb = ByteBuffer.allocate(53);
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.put((byte) 0xCD);
		bb.put((byte) 0x04);
		bb.putShort(command);
		
		bb.putInt(0x00002D00);
		
		bb.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		bb.put(token);
		
		bb.putLong(startTime);
		bb.putLong(endTime);
		
		bb.put(direction);
		
		return bb.array();
	}

	public Response parseResponse(byte[] data) {

		Response result = null;
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		try {
			byte head = bb.get();
			byte ver = bb.get();
			short sid = bb.getShort();
			byte code = bb.get();
			int length = bb.getInt();
			// A zero body length means the reply carries only the status code; otherwise
			// FriendListParser reads the body, and a false return from it leaves the result null.
			if (length == 0) {
				result = new ResultCode(code);
			} else {
				FriendListParser resp = new FriendListParser();
				if(resp.parse(bb)) result = resp;
			}
		} catch (BufferUnderflowException e) {
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}
		return result;
	}

}
