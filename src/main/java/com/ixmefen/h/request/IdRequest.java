/*
 * Builds a fixed 44-byte frame carrying the session user's id, the token and one long id, and maps
 * a zero-length reply to a ResultCode.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IdRequest extends TcpRequest
{

	private long id;

	public IdRequest(UserSession session, long id) {
		super(session, (short)0x0104);

		this.id = id;
	}

	@Override
	public byte[] toBytes()
	{
		// The frame is an 8-byte header, the user id (8), the token (20) and the id (8). A longer
		// token overflows the buffer, and a shorter one leaves trailing zeros after the id.
		ByteBuffer buffer = ByteBuffer.allocate(8 + 8 + 20 + 8);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte)0xCD);
		buffer.put((byte)0x04);
		buffer.putShort(command);
		buffer.putInt(0x00002400); // body length 36, shifted left by 8
		buffer.putLong(getSession().getUser().getUserId());
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);
		buffer.putLong(id);
		return buffer.array();
	}

	@Override
	public Response parsePacket(byte[] content)
	{
		ResultCode response = null;
		ByteBuffer buffer = ByteBuffer.wrap(content);

		buffer.order(ByteOrder.LITTLE_ENDIAN);

		try {

			buffer.get();
			buffer.get();
			buffer.getShort();
			byte result = buffer.get();
			int length  = buffer.getInt();

			// A reply with a body leaves the response null, as does a buffer shorter than the
			// 9-byte header.
			if(0 == length)
			{
				response = new ResultCode(result);
			}

		} catch (BufferUnderflowException exception) {
			Log.e(this.getClass().getName(), String.valueOf(exception.getMessage()));
			response = null;
		}
		return response;
	}
}
