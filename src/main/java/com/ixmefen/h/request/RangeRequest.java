/*
 * Frames the session user's id and token with a start and an end offset in a fixed 52-byte packet,
 * and maps a zero-length reply to a ResultCode.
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

public class RangeRequest extends TcpRequest
{
	private long startOffset;
	private long endOffset;

	public RangeRequest(UserSession session, long startOffset, long endOffset) {
		super(session, (short)0x0105);

		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	@Override
	public byte[] toBytes()
	{
		// The packet is an 8-byte header, the user id, a 20-byte token, then the two offsets.
		// Nothing here checks that startOffset is at most endOffset.
		ByteBuffer buffer = ByteBuffer.allocate(8 + 8 + 20 + 8 + 8);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte)0xCD);
		buffer.put((byte)0x04);
		buffer.putShort(command);
		buffer.putInt(0x00002C00); // body length 44, shifted left by 8
		buffer.putLong(getSession().getUser().getUserId());
		// The token is kept through setToken and must be exactly 20 bytes to fill the slot the
		// fixed size reserves.
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);

		buffer.putLong(startOffset);
		buffer.putLong(endOffset);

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

			// A reply with a body, or one shorter than 9 bytes, yields null.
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
