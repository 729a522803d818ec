/*
 * Sends command 777 with the session user's id, token and a 16-bit push-flag mask. It decodes the
 * reply into a ProfileResponse whose push settings hold the returned mask and one byte per set
 * flag, or into a ResultCode when the reply body is empty. The profile is built in a local and
 * returned only once every expected byte has been read, so a truncated reply yields null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.PushFlag;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ProfileResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetPushFlagsRequest extends TcpRequest {

	/**
	 * Public, and read only when toBytes runs, so a change made before serialization is what gets
	 * sent.
	 */
	public short pushFlags;

	public SetPushFlagsRequest(UserSession session, short pushFlags) {
		super(session, (short) 777);
		this.pushFlags = pushFlags;
	}

	@Override
	public byte[] toBytes() {
		// 38 = 8 header bytes + a 30-byte body: 8 for the user id, 20 for the token and 2 for the
		// flag mask.
		ByteBuffer buffer = ByteBuffer.allocate(38);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		// body length in the upper three bytes
		buffer.putInt(30 << 8);

		buffer.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		this.setToken(token);
		buffer.put(token);

		buffer.putShort(pushFlags);

		return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] bytes) {
		Response response = null;

		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		try {
			// skip the two header bytes
			buffer.get();
			buffer.get();
			// skip session id
			buffer.getShort();

			// an empty body carries only the result code
			byte resultCode = buffer.get();
			int dataLength = buffer.getInt();
			if (dataLength == 0) {
				response = new ResultCode(resultCode);
			} else {
				ProfileResponse profileResp = new ProfileResponse();

				// Relies on ProfileResponse having created pushSettings and a values array long
				// enough for every set flag, which can be up to ten.
				profileResp.pushSettings.flags = buffer.getShort();

				// one byte follows for each flag that is set
				int i = 0;
				// Bytes are packed in the order of these checks, not by bit position. With only
				// SAVE_PHOTO and PUSH_MOOD set, values[0] is SAVE_PHOTO's byte and values[1] is
				// PUSH_MOOD's, so reordering the checks would misread the reply.
				if ((profileResp.pushSettings.flags & PushFlag.NEIGHBORHOOD
						.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.SAVE_PHOTO.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.PUSH_FRIEND_REQUEST
						.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.PUSH_REPLY.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.PUSH_FRIEND_MOMENT
						.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.PUSH_TAGGED.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.PUSH_COMMENT
						.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.PUSH_MOOD.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.PUSH_CONTRACT_JOIN
						.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				if ((profileResp.pushSettings.flags & PushFlag.PUSH_SOUND.getValue()) != 0) {
					profileResp.pushSettings.values[i++] = buffer.get();
				}

				// Assigned only after all flag bytes are read, which is why an underflow above
				// returns null rather than a partial profile.
				response = profileResp;
			}

		} catch (BufferUnderflowException ex) {
			Log.e(this.getClass().getName(), "Short push-flags reply", ex);
		}

		return response;
	}

}
