/*
 * Sends command 1286 with a target user id, a 16-bit flags field and a list of user ids, and
 * decodes a reply of extra-data entries whose layout is set by the reply's own flags. Each entry
 * holds a length-prefixed byte array when FLAG_BYTES is set, then a short type when FLAG_SHORT is
 * set, in that order.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ExtraDataEntry;
import com.ixmefen.net.response.ExtraDataResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UserFlagRequest extends TcpRequest {
	
	/**
	 * Bit masks tested against the reply's flags; parsing ignores all other bits.
	 */
	public static final short FLAG_BYTES = (short)0x01;
	public static final short FLAG_SHORT = (short)0x04;
	
	public UserFlagRequest(UserSession session, long targetUserId, short flags, long[] users) {
		super(session, (short) 1286);
		
		targetUserID_ = targetUserId;
		this.flags = flags;
		ids = users;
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
				ExtraDataResponse extras = new ExtraDataResponse();
				response = extras;
				// The flag bits come first; the entry count is the int that follows.
				extras.flags = buffer.getShort();
				// 0xFFFFFFFF is the int -1, so the mask changes nothing and the count is widened
				// with its sign; a count read as zero or negative leaves extras unassigned.
				long extraCount = buffer.getInt() & 0xFFFFFFFF;
				if (extraCount > 0) {
					// entrySize is the fewest bytes an entry can take: 1 for the length byte, 2
					// for the type, 3 with both. With both flags set and 30 bytes left, at most 10
					// entries pass; larger counts are rejected before the array is allocated.
					int entrySize = (((extras.flags & FLAG_BYTES) != 0) ? 1 : 0)
							+ (((extras.flags & FLAG_SHORT) != 0) ? 2 : 0);
					if (entrySize > 0 && extraCount > buffer.remaining() / entrySize) {
						throw new BufferUnderflowException();
					}
					extras.extras = new ExtraDataEntry[(int)extraCount];
					for (int i = 0; i < extras.extras.length; ++i) {
						ExtraDataEntry entry = new ExtraDataEntry();
						if ((extras.flags & FLAG_BYTES) != 0) {
							// The length is 0 to 255; zero leaves extraData unassigned, and
							// buffer.get throws BufferUnderflowException if fewer bytes remain.
							short len = (short)(buffer.get() & 0xFF);
							if (len > 0) {
								entry.extraData = new byte[len];
								buffer.get(entry.extraData);
							}
						}
						if ((extras.flags & FLAG_SHORT) != 0) {
							entry.extraType = buffer.getShort();
						}
						extras.extras[i] = entry;
					}
				}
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
		// Body = 8 user id + 20 token + 8 target + 2 flags + 4 count + 8 per id; three ids give 66
		// bytes, and 74 in all with the header. ids must not be null.
		int dataSize = 8 + 20 + 8 + 2 + 4 + ids.length * 8;
		ByteBuffer buffer = ByteBuffer.allocate(buffSize + dataSize);
		
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);

		buffer.putInt(dataSize << 8);
		buffer.putLong(getSession().getUser().getUserId());
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);
		
		buffer.putLong(targetUserID_);
		
		buffer.putShort(flags);
		
		buffer.putInt(ids.length);
		for (long id : ids) {
			buffer.putLong(id);
		}
		
		return buffer.array();
	}
	
	private long targetUserID_;
	private short flags;
	private long[] ids;
}
