/*
 * Sends three strings under command 20, each as a UTF-8 block with a one-byte length prefix, after
 * the user id and token, and accepts only a result-code reply. The user id and the encoded bytes
 * are fixed in the constructor. The token is fetched from the network client on each toBytes call.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UpdateProfileRequest extends TcpRequest {

	private byte[] firstBytes;
	private byte[] secondBytes;
	private byte[] thirdBytes;
	private long userId;

	public UpdateProfileRequest(UserSession session, String firstBlock,
			String secondBlock, String thirdBlock) {
		super(session, (short) 20);

		// Copied from the session at construction, so a later change of the session user does not
		// affect this request.
		userId = getSession().getUser().getUserId();
		try {
			// A null block throws NullPointerException here.
			firstBytes = firstBlock.getBytes("utf-8");
			secondBytes = secondBlock.getBytes("utf-8");
			thirdBytes = thirdBlock.getBytes("utf-8");
		} catch (UnsupportedEncodingException ex) {
		}
	}

	@Override
	public byte[] toBytes() {
		// 29 covers the user id, a 20-byte token and the first length byte; "a", "bc" and "" give
		// 29 + 1 + 1 + 2 + 1 + 0 = 34.
		int dataSize = 29 + firstBytes.length + 1 + secondBytes.length + 1
				+ thirdBytes.length;
		ByteBuffer buffer = ByteBuffer.allocate(dataSize + 8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) -51);
		buffer.put((byte) 2);
		buffer.putShort(command);
		buffer.putInt(dataSize << 8);

		buffer.putLong(userId);

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		this.setToken(token);
		buffer.put(token);

		// Each block is limited to 255 encoded bytes by its one-byte prefix.
		buffer.put((byte) firstBytes.length);
		buffer.put(firstBytes);
		buffer.put((byte) secondBytes.length);
		buffer.put(secondBytes);
		buffer.put((byte) thirdBytes.length);
		buffer.put(thirdBytes);

		return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] bytes) {
		ResultCode response = null;

		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		try {
			// skip the two header bytes
			buffer.get();
			buffer.get();
			// skip session id
			buffer.getShort();

			byte resultCode = buffer.get();
			int dataLength = buffer.getInt();
			if (dataLength == 0) {
				response = new ResultCode(resultCode);
			}
		} catch (BufferUnderflowException ex) {
			Log.e(this.getClass().getName(), String.valueOf(ex.getMessage()));
		}

		return response;
	}

}
