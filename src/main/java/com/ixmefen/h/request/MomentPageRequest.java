/*
 * Asks for one page of a target user's moments over TCP, command 1285, and decodes the reply into
 * a MomentListResponse of fixed-size MomentItem records. toBytes writes a 48-byte little-endian
 * packet: header, the session user's id, a token fetched from the network client and saved with
 * setToken, the target id and the page index. parseResponse reads the 9-byte reply header, returns
 * a ResultCode when the body length is 0, and returns null if the data runs short.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.MomentItem;
import com.ixmefen.net.response.MomentListResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MomentPageRequest extends TcpRequest {
	
	private long targetUserID_;
	private int pageIndex;
	
	public MomentPageRequest(UserSession session, long targetUserID, int pageIndex) {
		super(session, (short) 1285);
		
		targetUserID_ = targetUserID;
		this.pageIndex = pageIndex;
	}

	@Override
	public byte[] toBytes() {
		// 48 bytes = 8 header + 8 user id + 20 token + 8 target id + 4 page index.
		ByteBuffer bb = ByteBuffer.allocate(48);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		bb.put((byte) 0xCD);
		bb.put((byte) 0x04);
		bb.putShort(command);
		
		bb.putInt(0x00002800);
		
		bb.putLong(getSession().getUser().getUserId());
		
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		bb.put(token);
		
		bb.putLong(targetUserID_);
		bb.putInt(pageIndex);
		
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
				MomentListResponse resp = new MomentListResponse();
				result = resp;
				// The entry count is a 4-byte int widened to long; a non-positive value leaves
				// moments unset.
				long total = ((long) bb.getInt()) & 0xFFFFFFFF;
				if (total > 0) {
					// each entry takes 21 bytes: id, time, moment type, latitude, longitude
					if (total > bb.remaining() / 21) {
						// Throwing here reuses the catch below, so an oversized count yields null
						// before any array is allocated. For example, with 50 bytes left at most 2
						// entries fit, and a count of 3 lands here.
						throw new BufferUnderflowException();
					}
					resp.moments = new MomentItem[(int) total];
					for (int i = 0; i < resp.moments.length; i++) {
						MomentItem one = new MomentItem();
						one.momentID = bb.getLong();
						one.createAt = bb.getInt();
						byte typeValue = bb.get();
						// A type byte with no matching MomentType leaves momentType null.
						for (MomentType type : MomentType.values()) {
							if (type.getValue() == typeValue) {
								one.momentType = type;
								break;
							}
						}
						one.latitude = bb.getInt();
						one.longitude = bb.getInt();
						resp.moments[i] = one;
						// resp.total receives the createAt value of the first entry, not the
						// number of entries.
						if (i == 0)
							resp.total = one.createAt;
					}
				}
			}
		} catch (BufferUnderflowException e) {
			Log.e(this.getClass().getName(), e.getMessage());
			result = null;
		}
		return result;
	}

}
