/*
 * Sends a search with a type, a start offset, a count and a keyword, and parses the reply into
 * either a ResultCode or a RecordArrayResponse of RecordItem entries. Each record has fixed time,
 * kind and flags fields. The bits in kind decide whether coordinates and a text field follow, so
 * records vary in length and must be read in sequence.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.RecordArrayResponse;
import com.ixmefen.net.response.RecordItem;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SearchItemsRequest extends TcpRequest {
	
	/**
	 * Each constant is a distinct single bit, so they can be combined with |.
	 */
	public static final short FILTER_ALL = 0x0001;
	public static final short FILTER_FRIENDS = 0x0002;
	public static final short FILTER_NEARBY = 0x0008;
	public static final short FILTER_GROUP = 0x0010;
	public static final short FILTER_RECENT = 0x0020;

	private short type;
	private int start;
	private int count;
	private byte[] keywordBytes;

	public SearchItemsRequest(UserSession session, short type, int start,
			int count, String keyword) {
		super(session, (short) 802);

		this.type = type;
		this.start = start;
		this.count = count;
		// The keyword is encoded once with the platform default charset, and a null keyword throws
		// here. Its length must fit in one byte (0-255) because toBytes writes it as a byte.
		this.keywordBytes = keyword.getBytes();
	}

	@Override
	public byte[] toBytes() {
		// user id, token, type, start, count, keyword length, keyword
		int bodyLength = 8 + 20

				+ 2 + 4 + 4 + 1 + keywordBytes.length;

		// For a 4-byte keyword, bodyLength is 8 + 20 + 2 + 4 + 4 + 1 + 4 = 43, so the buffer is 51
		// bytes.
		ByteBuffer request = ByteBuffer.allocate(8 + bodyLength);
		request.order(ByteOrder.LITTLE_ENDIAN);

		request.put((byte) -51);
		request.put((byte) 4);
		request.putShort(command);

		request.putInt(bodyLength << 8);
		request.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient()
				.fetchExpectedBytes(getSession());
		this.setToken(token);
		request.put(token);

		request.putShort(type);
		request.putInt(start);
		request.putInt(count);
		request.put((byte) keywordBytes.length);
		request.put(keywordBytes);

		return request.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		try {
			buffer.get();
			buffer.get();
			buffer.getShort();

			byte errorCode = buffer.get();

			Response response;
			int bodyLength = buffer.getInt();

			if (bodyLength == 0) {
				response = new ResultCode(errorCode);
			} else {
				RecordArrayResponse recordArray = new RecordArrayResponse();
				response = recordArray;

				int num = buffer.getShort() & 0xFFFF;

				if (num == 0) {
				} else {
					int i = 0;
					recordArray.records = new RecordItem[num];

					while (i < num) {
						RecordItem record = new RecordItem();
						// A record is at least 11 bytes (8 time + 1 kind + 2 flags). Kind 0x28,
						// for instance, adds 8 coordinate bytes and a text field with a 1-byte
						// length prefix.
						record.timeValue = buffer.getLong();
						record.kind = buffer.get();
						record.flags = buffer.getShort() & 0xFFFF;
						// Kind bit 0x08 adds two ints, longitude before latitude.
						if ((record.kind & 0x0008) != 0) {
							record.longitude = buffer.getInt();
							record.latitude = buffer.getInt();
						}

						if ((record.kind & 0x0020) != 0) {
							// Text has a 1-byte length, and a zero length leaves text unset.
							int size = buffer.get() & 0xFF;
							if (size > 0) {
								byte[] bytes = new byte[size];
								buffer.get(bytes);
								try {
									record.text = new String(bytes, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									record.text = new String(bytes);
								}
							}
						}

						recordArray.records[i] = record;

						++i;
					}
				}
			}

			return response;

		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), "Buffer underflow while parsing response", e);
			return null;
		}
	}
}
