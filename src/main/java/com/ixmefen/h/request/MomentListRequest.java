/*
 * Requests a list of 20-byte item records for a target user over TCP, command 1282, with a kind
 * byte and an offset. toBytes packs the little-endian header, the caller's user id, a token
 * fetched and saved via setToken, then the request fields into 49 bytes. parseResponse returns a
 * ResultCode when the reply body is empty, an ItemsResponse otherwise, or null on truncated data.
 */
package com.ixmefen.h.request;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ItemsResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

public class MomentListRequest extends TcpRequest {

	private long targetUserID_;
	private byte kind;
	private int offset;

	public MomentListRequest(UserSession session, long targetUserID, byte kind, int offset) {
		super(session, (short) 1282);
		targetUserID_ = targetUserID;
		this.kind = kind;
		this.offset = offset;
	}

	public byte[] toBytes() {
		// 49 bytes = 8 header + 8 user id + 20 token + 8 target id + 1 kind + 4 offset, so the
		// token must be exactly 20 bytes.
		ByteBuffer bb = ByteBuffer.allocate(49);
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.put((byte) 0xCD);
		bb.put((byte) 0x04);
		bb.putShort(command);

		bb.putInt(0x00002900);

		bb.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		bb.put(token);

		bb.putLong(targetUserID_);
		bb.put(kind);
		bb.putInt(offset);

		return bb.array();
	}

	public Response parseResponse(byte[] data) {

		Response result = null;
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		try {
			// head, ver and sid are read only to step past them; the 9-byte reply header ends with
			// the code byte and a 4-byte body length.
			byte head = bb.get();
			byte ver = bb.get();
			short sid = bb.getShort();
			byte code = bb.get();
			int length = bb.getInt();
			if (length == 0) {
				result = new ResultCode(code);
			} else {
				ItemsResponse resp = new ItemsResponse();
				result = resp;
				// The count is one unsigned byte, so there are at most 255 records, and with 0 the
				// items list stays unset. Example: a count of 3 consumes 60 bytes.
				int size = bb.get() & 0xFF;
				if (size > 0) {
					resp.items = new LinkedList<byte[]>();
					for (int i = 0; i < size; i++) {
						byte[] tmp = new byte[20];
						bb.get(tmp);
						resp.items.add(tmp);
					}
				}
			}
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
