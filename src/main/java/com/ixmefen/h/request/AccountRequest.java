/*
 * Encrypts the session user's id, a token, and an account name and secret with AES, then wraps the
 * ciphertext in an 8-byte frame. parsePacket turns a reply with zero length into a ResultCode.
 * setKeys must run before toBytes, because toBytes passes key and iv to Crypto.encryptAes. A null
 * ciphertext makes toBytes return null.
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

public class AccountRequest extends TcpRequest
{
	private byte[] key;
	private byte[] iv;
	private String accountName;
	private String accountSecret;

	public AccountRequest(UserSession session, String accountName, String accountSecret)
	{
		super(session, (short)10);

		this.accountName = accountName;
		this.accountSecret = accountSecret;
	}

	@Override
	public void setKeys(byte[] key, byte[] iv)
	{
		this.key = key;
		this.iv = iv;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] content = null;
		byte[] nameBytes = accountName.getBytes();
		byte[] secretBytes = accountSecret.getBytes();
		// The body is the user id (8 bytes), the token (20), a length byte and the name, then a
		// length byte and the secret. A 3-byte name and a 4-byte secret sum to 8+20+1+3+1+4 = 37
		// before Crypto.alignUp(…, 16). Any bytes after the secret stay zero.
		ByteBuffer body = ByteBuffer.allocate(Crypto.alignUp(8 + 20 + 1 + nameBytes.length + 1 + secretBytes.length, 16));
		body.order(ByteOrder.LITTLE_ENDIAN);
		body.putLong(getSession().getUser().getUserId());
		// The token goes to setToken before it is written, and the body reserves exactly 20 bytes
		// for it.
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		body.put(token);

		body.put((byte)nameBytes.length);
		body.put(nameBytes);
		body.put((byte)secretBytes.length);
		body.put(secretBytes);

		byte[] encrypted = Crypto.encryptAes(key, iv, body.array());
		
		if(null == encrypted)
		{
			content = null;
		}
		else
		{
			int length = encrypted.length;
			ByteBuffer buffer = ByteBuffer.allocate(8 + length);

			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put((byte)0xCD);
			buffer.put((byte)0x02);
			buffer.putShort(command);
			// Written little-endian, the shift leaves the first of these four bytes zero and puts
			// the length in the next three. That zero byte sits at offset 4, where parsePacket
			// reads its result byte.
			buffer.putInt(length << 8);
			buffer.put(encrypted);
			content = buffer.array();
		}

		return content;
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
				response = null;
			} else {
				response = new ResultCode(result);
			}

		} catch (BufferUnderflowException exception) {
			Log.e(this.getClass().getName(), exception.getMessage());
			response = null;
		}
		return response;
	}
}
