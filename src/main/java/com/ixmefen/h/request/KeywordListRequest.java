/*
 * Sends a command string and the SHA-1 digest of each tag, after the session user's id and token,
 * and reads back a status-only reply. Tags go out only as 20-byte hashes, never as text.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KeywordListRequest extends TcpRequest
{
	private byte[] tagBytes;
	private String[] tags;

	public KeywordListRequest(UserSession session, String cmd, String[] tags) {
		super(session, (short)0x0315);

		this.tagBytes = cmd.getBytes();
		this.tags = tags;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] content = null;
		// Each tag costs 21 bytes. A 2-byte command and two tags give 8+20+1+2+2+42 = 75 body
		// bytes and an 83-byte frame.
		int length = 8 + 20 + 1 + 2 + tagBytes.length + (1 + 20) * tags.length;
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

		// Both counts come before the command bytes: one byte for the command length, then a short
		// for the tag count.
		buffer.put((byte)tagBytes.length);
		buffer.putShort((short)tags.length);
		buffer.put(tagBytes);

		for(int i=0;i<tags.length;i++)
		{
			// Each entry is the 0x14 byte followed by the tag's SHA-1 digest. A digest of any size
			// other than 20 bytes would not match the precomputed length.
			buffer.put((byte)0x14);
			byte[] hash = Crypto.sha1(tags[i].getBytes());
			buffer.put(hash);
		}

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
