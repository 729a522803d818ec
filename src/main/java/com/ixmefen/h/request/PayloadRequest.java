/*
 * Sends a StatusPacket, with flags and a kind byte, after the session user's id and token.
 * parsePacket splits replies two ways: a zero length gives a ResultCode, and any other length is
 * read as a CountedResponse holding a long and an int. getPayload returns the same packet object
 * that was passed to the constructor.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.CountedResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PayloadRequest extends TcpRequest
{
	private StatusPacket payload;
	private int flags;
	private byte kind;

	public PayloadRequest(UserSession session, StatusPacket payload, int flags, byte kind)
	{
		super(session, (short)0x0100);

		this.payload = payload;
		this.flags = flags;
		this.kind = kind;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] content = null;
		// payload.size() must equal the length of payload.serialize(). A longer serialization
		// overflows the buffer, and a shorter one leaves zeros at the end.
		int length = 8 + 20 + 4 + 1 + payload.size();
		ByteBuffer buffer = ByteBuffer.allocate(8 + length);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte)0xCD);
		buffer.put((byte)0x04);
		buffer.putShort(command);
		buffer.putInt(length << 8);
		buffer.putLong(getSession().getUser().getUserId());
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		buffer.put(token);

		buffer.putInt(flags);
		buffer.put(kind);
		buffer.put(payload.serialize());
		content = buffer.array();
		return content;
	}

	public StatusPacket getPayload()
	{
		return payload;
	}

	@Override
	public Response parsePacket(byte[] content)
	{
		Response response = null;
		ByteBuffer buffer = ByteBuffer.wrap(content);

		buffer.order(ByteOrder.LITTLE_ENDIAN);

		try {

			buffer.get();
			buffer.get();
			buffer.getShort();
			byte result = buffer.get();
			int length  = buffer.getInt();

			if(0 != length)
			{
				CountedResponse counted = new CountedResponse();
				response = counted;
				// These reads start right after the 9-byte header. Fewer than 12 further bytes
				// throws BufferUnderflowException, and the result is null.
				counted.updatedAt = buffer.getLong();
				counted.count = buffer.getInt();
			} else {
				response = new ResultCode(result);
			}

		} catch (BufferUnderflowException exception) {
			Log.e(this.getClass().getName(), String.valueOf(exception.getMessage()));
			response = null;
		}

		return response;
	}
}
