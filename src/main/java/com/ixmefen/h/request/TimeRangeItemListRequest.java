/*
 * Encodes a little-endian binary request under command 278 carrying the user id, a session token,
 * a start and end time, a count and a cursor, and decodes the reply into a bare ResultCode or an
 * ItemListResponse of Comment records. toBytes fetches the token and stores it with setToken. A
 * reply that runs short or cannot be decoded yields null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Comment;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ItemListResponse;
import com.ixmefen.net.response.ResultCode;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TimeRangeItemListRequest extends TcpRequest {

	private long startTime;
	private long endTime;
	private int count;
	private long cursor;

	public TimeRangeItemListRequest(UserSession session, long startTime, long endTime,
			int count, long cursor) {
		super(session, (short) 278);
		this.startTime = startTime;
		this.endTime = endTime;
		this.count = count;
		this.cursor = cursor;
	}

	@Override
	public byte[] toBytes() {
		// Fields written total 44 bytes plus the token, so a token over 20 bytes overflows; the
		// array is always 64 bytes, zero-padded after the cursor.
		ByteBuffer bb = ByteBuffer.allocate(64);
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.put((byte) 0xCD);
		bb.put((byte) 0x04);
		bb.putShort(command);
		
		bb.putInt(0x00003800);
		
		bb.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		bb.put(token);
		
		bb.putLong(startTime);
		bb.putLong(endTime);

		bb.putInt(count);
		bb.putLong(cursor);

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
			// A zero length means the reply carries only the status code.
			if (length == 0) {
				result = new ResultCode(code);
			} else {
				ItemListResponse resp = new ItemListResponse();
				result = resp;
				
				short items = bb.getShort();
				if (items != 0) {
					resp.items = new Comment[items];
					// Each record has a 24-byte fixed part (two longs, an int, two shorts)
					// followed by content bytes, then attachment bytes.
					for (int i = 0; i < items; i++) {
						resp.items[i] = new Comment();
						resp.items[i].targetId = bb.getLong();
						resp.items[i].userId = bb.getLong();
						resp.items[i].count = bb.getInt();
						resp.items[i].contentLength = bb.getShort();
						resp.items[i].attachmentLength = bb.getShort();

						if (resp.items[i].contentLength != 0) {
							// Reading via the backing array does not advance the buffer, hence the
							// manual position bump after decoding.
							resp.items[i].content = new String(bb.array(),
									bb.position(), resp.items[i].contentLength,
									"utf-8");
							resp.items[i].content = StringHelper.isolateURL(resp.items[i].content);
							bb.position(bb.position() + resp.items[i].contentLength);
						}

						if (resp.items[i].attachmentLength != 0) {
							resp.items[i].attachment = new byte[resp.items[i].attachmentLength];
							System.arraycopy(bb.array(), bb.position(),
									resp.items[i].attachment, 0,
									resp.items[i].attachmentLength);
							bb.position(bb.position()
									+ resp.items[i].attachmentLength);
						}
					}
				}
			}
		} catch (BufferUnderflowException e) {
			// Any short read discards the partially filled response.
			Log.e(this.getClass().getName(), "truncated response", e);
			result = null;
		} catch (UnsupportedEncodingException e) {
			Log.e(this.getClass().getName(), e.getMessage());
			result = null;
		}

		return result;
	}
}
