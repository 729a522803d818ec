/*
 * Sends an 8-byte TCP packet, command 11, that carries no session, and reads back a country string
 * into a DialCodeSelector. Unlike the session requests, it writes version byte 0x02 and a zero
 * body length, with no user id or token.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.DialCodeSelector;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShortPacketRequest extends Request {

	public ShortPacketRequest() {
		super((short) 11);
	}

	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.put((byte) 0xCD);
		bb.put((byte) 0x02);
		bb.putShort(command);
		bb.putInt(0);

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
			if (length == 0) {
				result = new ResultCode(code);
			} else {
				DialCodeSelector resp = new DialCodeSelector();
				int countryLength = bb.get() & 0xFF;
				// The string is decoded directly from the backing array at the current position
				// without advancing it. A zero length, or one longer than the remaining bytes,
				// leaves the result null.
				if (countryLength > 0 && countryLength <= bb.remaining()) {
					String country = new String(bb.array(), bb.position(),
							countryLength, "utf-8");
					resp.setCountry(country);
					result = resp;
				}
			}
		} catch (BufferUnderflowException e) {
			Log.e(this.getClass().getName(), e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}
		return result;
	}
}
