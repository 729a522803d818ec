/*
 * Requests a page of user profiles tied to a target user over TCP, command 1284, and hands the
 * reply body to ProfileParser. toBytes packs a 56-byte little-endian packet: header, session user
 * id, a token fetched and saved with setToken, then target id, page index, page size and count.
 * parseResponse reads the 9-byte reply header and returns a ResultCode when the body is empty.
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

public class PagedUserRequest extends TcpRequest {
	
	private long targetUserID_;
	private int pageIndex;
	private int pageSize;
	private int count_;

	public PagedUserRequest(UserSession session, long targetUserID, int pageIndex, int pageSize, byte count) {
		super(session, (short) 1284);
		targetUserID_ = targetUserID;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		// The count arrives as a byte but is stored and sent as a 4-byte int after sign extension,
		// so a byte of -1 is sent as -1.
		this.count_ = count;
	}

	@Override
	public byte[] toBytes() {
		// 56 bytes = 8 header + 8 user id + 20 token + 8 target id + 4 page index + 4 page size +
		// 4 count.
		ByteBuffer bb = ByteBuffer.allocate(56);
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.put((byte) 0xCD);
		bb.put((byte) 0x04);
		bb.putShort(command);
		
		bb.putInt(0x00003000);
		
		bb.putLong(getSession().getUser().getUserId());
		
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		bb.put(token);
		
		bb.putLong(targetUserID_);
		bb.putInt(pageIndex);
		bb.putInt(pageSize);
		bb.putInt(count_);
		
		return bb.array();
	}

	@Override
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
			if (length == 0) {
				result = new ResultCode(code);
			} else {
				ProfileParser resp = new ProfileParser();
				// A false parse result leaves the method returning null, just as a truncated reply
				// does.
				if(resp.parse(bb)) result = resp;
			}
		} catch (BufferUnderflowException e) {
			// String.valueOf turns a null exception message into the text "null" before it is
			// logged.
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}
		return result;
	}
}
