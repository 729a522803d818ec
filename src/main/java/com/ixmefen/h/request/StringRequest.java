/*
 * Sends a string under command 772 with the session user's id and token. It decodes the reply into
 * an EntryArrayResponse of id and name pairs, or into a ResultCode when the reply body is empty.
 * Each reply entry is an 8-byte id, an unsigned length byte and that many UTF-8 name bytes.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.EntryArrayResponse;
import com.ixmefen.net.response.NamedEntry;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StringRequest extends TcpRequest {

	private byte[] bytes;

	public StringRequest(UserSession session, String string) {
		super(session, (short) 772);
		// Encoded once, in the platform default charset, when the request is built.
		bytes = string.getBytes();
	}

	// body: user id, token, one length byte and the string bytes
	@Override
	public byte[] toBytes() {
		// 29 = 8 for the user id, 20 for the token and 1 for the length byte; "hello" gives 34 and
		// a 42-byte buffer.
		int dataSize = bytes.length + 29;
		ByteBuffer buffer = ByteBuffer.allocate(dataSize + 8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		buffer.putInt(dataSize << 8);

		buffer.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		this.setToken(token);
		buffer.put(token);

		// The length fits in one byte, so the string may take at most 255 encoded bytes.
		buffer.put((byte) bytes.length);
		buffer.put(bytes);
		return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] bytes) {
		EntryArrayResponse response = null;

		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		try {
			// skip the two header bytes
			buffer.get();
			buffer.get();
			// skip session id
			buffer.getShort();

			int dataLength;

			byte resultCode = buffer.get();

			dataLength = buffer.getInt();

			if (dataLength == 0) {
				return new ResultCode(resultCode);
			}

			EntryArrayResponse entryArrayResponse = new EntryArrayResponse();
			// Assigned before the entries are read, so an underflow partway through returns the
			// array with later slots null.
			response = entryArrayResponse;
			int size = buffer.getShort() & 0xFFFF;
			if (size != 0) {
				entryArrayResponse.entries = new NamedEntry[size];
				for (int i = 0; i < size; i++) {
					entryArrayResponse.entries[i] = new NamedEntry();
					entryArrayResponse.entries[i].entryId = buffer.getLong();
					// Unsigned length, so the byte 0xC8 reads as 200, not -56.
					int nameLength = buffer.get() & 0xFF;
					byte[] nameBytes = new byte[nameLength];
					buffer.get(nameBytes);
					entryArrayResponse.entries[i].name = new String(nameBytes,
							"utf-8");
				}
			}
		} catch (BufferUnderflowException ex) {
			Log.e(this.getClass().getName(), String.valueOf(ex.getMessage()));
		} catch (UnsupportedEncodingException ex) {
			Log.e(this.getClass().getName(), ex.getMessage());
		}

		return response;
	}
}
