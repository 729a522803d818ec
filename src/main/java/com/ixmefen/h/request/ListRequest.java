package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.IdListResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 800 sends only the header, user ID and token. A reply with extra data is a list of
 * 8-byte IDs.
 */
public class ListRequest extends TcpRequest {

	public ListRequest(UserSession session) {
		super(session, (short) 800);
	}

	@Override
	public byte[] toBytes() {
		// 8-byte header followed by a 28-byte body.
		ByteBuffer buffer = ByteBuffer.allocate(8 + 28);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		// Body length, shifted into the upper three bytes.
		buffer.putInt(28 << 8);
		buffer.putLong(getSession().getUser().getUserId());
		// 28 = user ID 8 + token 20. Nothing else follows in the body.
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);

		return buffer.array();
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

			// Get reason code.
			final byte code = buffer.get();

			// results
			final int moreInfo = buffer.getInt();
			if (moreInfo == 0) {
				response = new ResultCode(code);
			} else {
				IdListResponse list = new IdListResponse();
				response = list;

				// Get result number.
				final int resultNum = buffer.getShort() & 0xffff;

				// Get results.
				if (resultNum != 0) {
					// The count is unsigned, up to 65535. Zero leaves ids unallocated.
					list.ids = new long[resultNum];
				}
				for (int i = 0; i < resultNum; i++) {
					// Three results need 2 + 24 bytes. A short list underflows, and the whole
					// reply becomes null rather than partial.
					list.ids[i] = buffer.getLong();
				}
			}
		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), e.toString());
			response = null;
		}

		return response;
	}
}
