/*
 * Builds a login request from an account and a password, each written as a 1-byte length plus
 * bytes, with no session id or token, and reads back only a ResultCode.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LoginRequest extends Request {
	
	private String account;
	private String password;
	
	public LoginRequest(String account,String password){
		super((short) 17);

		this.account = account;
		this.password =password;
	}

	@Override
	public byte[] toBytes() {
		// getBytes uses the platform default charset, and each result must be at most 255 bytes
		// because its length is cast to a byte. For "abc" and "secret", dataLength is 4 + 7 = 11
		// and the buffer is 19 bytes.
		byte[] accountBytes = account.getBytes();
		byte[] passwordBytes = password.getBytes();
		int dataLength = 0;

		dataLength += (1 + accountBytes.length);//[Account len]...[Account]
		dataLength += (1 + passwordBytes.length);

		ByteBuffer request = ByteBuffer.allocate(8 + dataLength);
		request.order(ByteOrder.LITTLE_ENDIAN);

		request.put((byte) -51);
		request.put((byte) 2);
		request.putShort(command);

		request.putInt(dataLength << 8);
		
		request.put((byte)accountBytes.length);
		request.put(accountBytes);
		
		request.put((byte)passwordBytes.length);
		request.put(passwordBytes);

		return request.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		try{
			buffer.get();
			buffer.get();
			buffer.getShort();
			
			byte errorCode = buffer.get();
			int result = buffer.getInt();
			// Only a zero length int yields a ResultCode; a reply with a body, or a truncated one,
			// returns null.
			if(result==0)
				return new ResultCode(errorCode);
		}catch (BufferUnderflowException e) {			
			Log.e(getClass().getName(), String.valueOf(e.getMessage()));
		}

		
		return null;
	}

}
