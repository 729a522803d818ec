/*
 * Frames a command string and a raw data blob after the session user's id and token, and reads
 * back a status-only reply.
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

public class NamedBlobRequest extends TcpRequest
{
	private byte[] nameBytes;
	private byte[] blob;

	public NamedBlobRequest(UserSession session, String cmd, byte[] data)
	{
		super(session, (short)0x0401);

		this.nameBytes = cmd.getBytes();
		this.blob = data;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] content = null;
		// A 1-byte command and a 10-byte blob give 8+20+1+1+1+10 = 41 body bytes, framed in 49.
		int length = 8 + 20 + 1 + 1 + nameBytes.length + blob.length;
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

		// Both lengths are single bytes written before either payload. The command and the blob
		// must each be at most 255 bytes for their lengths to be recorded correctly.
		buffer.put((byte)nameBytes.length);
		buffer.put((byte)blob.length);

		buffer.put(nameBytes);
		buffer.put(blob);

		content = buffer.array();

		return content;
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

			// Replies with a body are not decoded, so the response stays null.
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
