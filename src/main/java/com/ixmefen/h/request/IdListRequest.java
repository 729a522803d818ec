/*
 * Sends the session user's id, the token and a list of long ids in an unencrypted frame. A
 * bodiless reply becomes a ResultCode; any other reply gives null.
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

public class IdListRequest extends TcpRequest
{
	private long[] ids;

	public IdListRequest(UserSession session, long[] ids) {
		super(session, (short)0x0305);
		this.ids = ids;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] content = null;
		// The body holds the user id, a 20-byte token, a count byte and 8 bytes per id. Three ids
		// give 53 body bytes, so the frame is 61.
		int length = 8 + 20 + 1 + 8 * ids.length;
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

		// The count is a single byte, so ids.length must stay at 255 or below for it to match the
		// ids that follow.
		buffer.put((byte)ids.length);

		for(int i=0;i<ids.length;i++)
		{
			buffer.putLong(ids[i]);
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
