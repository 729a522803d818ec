/*
 * Encrypts a username and password with AES and frames the ciphertext under command 0x10, with no
 * session user id or token. parsePacket reports a ResultCode only for a reply of zero length.
 * setKeys must be called first, because toBytes passes key and iv straight to Crypto.encryptAes.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CredentialRequest extends Request
{
	private String username;
	private String password;
	private byte[] key;
	private byte[] iv;

	public CredentialRequest(String username, String password)
	{
		super((short)0x10);
		this.username = username;
		this.password = password;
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
		byte[] usernameBytes = username.getBytes();
		byte[] passwordBytes = password.getBytes();
		// Each field is one length byte followed by its bytes, so a 5-byte username and an 8-byte
		// password give 15 before Crypto.alignUp(…, 16). A length over 255 loses its high bits in
		// the byte cast.
		ByteBuffer body = ByteBuffer.allocate(Crypto.alignUp(1 + usernameBytes.length + 1 + passwordBytes.length, 16));

		body.order(ByteOrder.LITTLE_ENDIAN);
		body.put((byte)usernameBytes.length);
		body.put(usernameBytes);
		body.put((byte)passwordBytes.length);
		body.put(passwordBytes);

		byte[] encrypted = Crypto.encryptAes(key, iv, body.array());

		// An encryption failure comes back as a null result instead of an exception.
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

			// A non-zero length and a short buffer both yield null.
			if(0 != length)
			{
				response = null;
			} else {
				response = new ResultCode(result);
			}
		} catch (BufferUnderflowException exception) {
			Log.e(this.getClass().getName(), String.valueOf(exception));
			response = null;
		}
		return response;
	}
}
