/*
 * Packs the session user's id and token, a command string and one SHA-1 digest per name into an
 * unencrypted frame for command 0x0303. parsePacket gives a ResultCode for a zero-length reply and
 * null otherwise.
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

public class NameListRequest extends TcpRequest
{
	private byte[] nameBytes;
	private String[] names;

	public NameListRequest(UserSession session, String cmd, String[] names) {
		super(session, (short)0x0303);

		this.nameBytes = cmd.getBytes();
		this.names = names;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] content = null;
		// There are 31 fixed bytes (id, token, command length byte, name count short), plus the
		// command and 21 bytes per name. One name with a 4-byte command gives 56 body bytes and a
		// 64-byte frame.
		int length = 8 + 20 + 1 + 2 + nameBytes.length + (1 + 20) * names.length;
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

		buffer.put((byte)nameBytes.length);
		// The count is cast to a short, so more than 65535 names would wrap it.
		buffer.putShort((short)names.length);
		buffer.put(nameBytes);

		for(int i=0;i<names.length;i++)
		{
			// Names are sent only as digests, with the 0x14 byte written before each one.
			buffer.put((byte)0x14);
			byte[] hash = Crypto.sha1(names[i].getBytes());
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
