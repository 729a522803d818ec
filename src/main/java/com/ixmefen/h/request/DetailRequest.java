package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.EntryCategory;
import com.ixmefen.protocol.EntryMode;
import com.ixmefen.protocol.ExtraField;
import com.ixmefen.protocol.FeedEntry;
import com.ixmefen.protocol.FeedInfo;
import com.ixmefen.protocol.IdList;
import com.ixmefen.protocol.Reply;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.StateType;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.protocol.UserState;
import com.ixmefen.net.response.ResultCode;
import com.ixmefen.net.response.UserInfoResponse;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 272 sends startId and endId. A reply with extra data is decoded into the FeedInfo of a
 * UserInfoResponse.
 */
public class DetailRequest extends TcpRequest {

	public DetailRequest(UserSession session, long startId, long endId) {
		super(session, (short) 272);
		this.startId = startId;
		this.endId = endId;
	}

	@Override
	public byte[] toBytes() {
		// 8-byte header followed by a 44-byte body.
		ByteBuffer buffer = ByteBuffer.allocate(8 + 44);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(sessionId);
		// Body length, shifted into the upper three bytes.
		buffer.putInt(44 << 8);
		buffer.putLong(getSession().getUser().getUserId());
		// 44 = user ID 8 + token 20 + startId 8 + endId 8.
		byte[] token = getSession().getNetworkClient().signRequest(getSession());
		setToken(token);
		buffer.put(token);

		buffer.putLong(startId);
		buffer.putLong(endId);

		return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		Response response = null;

		// The data comes in little endian.
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		try {
			// Skip reply code, return code and session identifier.
			buffer.get();
			buffer.get();
			buffer.getShort();

			// Get reason code.
			final byte code = buffer.get();

			// results
			final int moreInfo = buffer.getInt();
			if (moreInfo == 0) {
				response = new ResultCode(code);
			} else {
				UserInfoResponse info = new UserInfoResponse();
				response = info;

				// get feed information
				FeedInfo feed = info.info;
				FeedEntry entry = feed.entry;
				// The fixed part is read in this exact order: 19 bytes of entry header, then 28
				// bytes of feed header, 47 in all. Every variable block below is sized by counts
				// read here.
				entry.type = buffer.get();
				final byte categoryValue = buffer.get();
				// An unknown byte matches nothing and leaves category as it was. No error is
				// raised. The mode and state lookups behave the same way.
				for (EntryCategory category : EntryCategory.values()) {
					if (category.getValue() == categoryValue) {
						entry.category = category;
					}
				}
				final byte modeValue = buffer.get();
				for (EntryMode mode : EntryMode.values()) {
					if (mode.getValue() == modeValue) {
						entry.mode = mode;
					}
				}
				entry.primaryValue = buffer.getInt();
				entry.secondaryValue = buffer.getInt();
				// Counts and lengths are read unsigned: a byte up to 255, a short up to 65535.
				entry.byteCount = buffer.get() & 0xff;
				entry.userIdCount = buffer.get() & 0xff;
				entry.contentLength = buffer.getShort() & 0xffff;
				entry.dataLength = buffer.getShort() & 0xffff;
				entry.extraFlags = buffer.getShort();
				feed.userId = buffer.getLong();
				feed.feedId = buffer.getLong();
				feed.time = buffer.getInt();
				feed.idCount = buffer.getShort() & 0xffff;
				feed.stateCount = buffer.getShort() & 0xffff;
				feed.reservedCount = buffer.getShort() & 0xffff;
				feed.replyCount = buffer.getShort() & 0xffff;

				if (entry.byteCount != 0) {
					// arraycopy reads the backing array directly and ignores the buffer limit.
					// ensureRemaining turns an over-long length into the BufferUnderflowException
					// caught below. Position equals the array index because wrap starts at offset
					// 0.
					ensureRemaining(buffer, entry.byteCount);
					entry.byteData = new byte[entry.byteCount];
					System.arraycopy(buffer.array(), buffer.position(), entry.byteData, 0, entry.byteCount);
					((Buffer) buffer).position(buffer.position() + entry.byteCount);
				}
				if (entry.userIdCount != 0) {
					// Each user ID takes 8 bytes. A short reply makes getLong throw, and the
					// result is null.
					entry.userIds = new long[entry.userIdCount];
					for (int i = 0; i < entry.userIdCount; i++) {
						entry.userIds[i] = buffer.getLong();
					}
				}
				if (entry.contentLength != 0) {
					ensureRemaining(buffer, entry.contentLength);
					entry.content = new String(buffer.array(), buffer.position(), entry.contentLength, "utf-8");
					entry.content = StringHelper.isolateURL(entry.content);
					((Buffer) buffer).position(buffer.position() + entry.contentLength);
				}
				if (entry.dataLength != 0) {
					ensureRemaining(buffer, entry.dataLength);
					entry.data = new byte[entry.dataLength];
					System.arraycopy(buffer.array(), buffer.position(), entry.data, 0, entry.dataLength);
					((Buffer) buffer).position(buffer.position() + entry.dataLength);
				}

				// optional fields, present when their flag bit is set
				if ((entry.extraFlags & ExtraField.AREA_ID.getMask()) != 0) {
					// Area and city IDs carry a 1-byte length prefix. Weather uses a 2-byte one.
					int length = buffer.get() & 0xff;
					ensureRemaining(buffer, length);
					entry.areaId = new byte[length];
					System.arraycopy(buffer.array(), buffer.position(), entry.areaId, 0, length);
					((Buffer) buffer).position(length + buffer.position());
				}
				if ((entry.extraFlags & ExtraField.CITY_ID.getMask()) != 0) {
					int length = buffer.get() & 0xff;
					ensureRemaining(buffer, length);
					entry.cityId = new byte[length];
					System.arraycopy(buffer.array(), buffer.position(), entry.cityId, 0, length);
					((Buffer) buffer).position(length + buffer.position());
				}
				if ((entry.extraFlags & ExtraField.WEATHER.getMask()) != 0) {
					int length = buffer.getShort() & 0xffff;
					ensureRemaining(buffer, length);
					entry.weather = new byte[length];
					System.arraycopy(buffer.array(), buffer.position(), entry.weather, 0, length);
					((Buffer) buffer).position(length + buffer.position());
				}
				if ((entry.extraFlags & ExtraField.TIPS.getMask()) != 0) {
					entry.tipsInfo = buffer.getInt();
					// the low 16 bits hold the tips length
					int length = (short) entry.tipsInfo & 0xffff;
					ensureRemaining(buffer, length);
					entry.tips = new byte[length];
					System.arraycopy(buffer.array(), buffer.position(), entry.tips, 0, length);
					((Buffer) buffer).position(length + buffer.position());
				}
				if ((entry.extraFlags & ExtraField.ADD_SOMEBODY.getMask()) != 0) {
					// Both user lists are a 1-byte count followed by 8 bytes per user. A zero
					// count leaves the array unset.
					int count = buffer.get() & 0xff;
					if (count != 0) {
						entry.addedUsers = new long[count];
						for (int i = 0; i < count; i++) {
							entry.addedUsers[i] = buffer.getLong();
						}
					}
				}
				if ((entry.extraFlags & ExtraField.FRIEND_WITH_SOMEBODY.getMask()) != 0) {
					int count = buffer.get() & 0xff;
					if (count != 0) {
						entry.friendUsers = new long[count];
						for (int i = 0; i < count; i++) {
							entry.friendUsers[i] = buffer.getLong();
						}
					}
				}
				if ((entry.extraFlags & ExtraField.SLEEP_SECONDS.getMask()) != 0) {
					entry.sleepSeconds = buffer.getInt();
				}

				// After the entry come the ID list, then user states, then replies, in this order.
				if (feed.idCount != 0) {
					feed.idList = new IdList();
					feed.idList.ids = new long[feed.idCount];
					for (int i = 0; i < feed.idCount; i++) {
						feed.idList.ids[i] = buffer.getLong();
					}
				}
				if (feed.stateCount != 0) {
					feed.userStates = new UserState[feed.stateCount];
					for (int i = 0; i < feed.stateCount; i++) {
						feed.userStates[i] = new UserState();
						// Each state is 9 bytes: an 8-byte user ID and a state byte.
						feed.userStates[i].userId = buffer.getLong();
						final byte stateValue = buffer.get();
						for (StateType type : StateType.values()) {
							if (type.getValue() == stateValue) {
								feed.userStates[i].state = type;
							}
						}
					}
				}
				if (feed.replyCount != 0) {
					feed.replies = new Reply[feed.replyCount];
					for (int i = 0; i < feed.replyCount; i++) {
						Reply reply = new Reply();
						feed.replies[i] = reply;
						// Each reply has a 24-byte fixed part (8 + 8 + 4 + 2 + 2) before its
						// content and data.
						reply.replyId = buffer.getLong();
						reply.userId = buffer.getLong();
						reply.time = buffer.getInt();
						reply.contentLength = buffer.getShort() & 0xffff;
						reply.dataLength = buffer.getShort() & 0xffff;
						if (reply.contentLength != 0) {
							ensureRemaining(buffer, reply.contentLength);
							reply.content = new String(buffer.array(), buffer.position(), reply.contentLength, "utf-8");
							reply.content = StringHelper.isolateURL(reply.content);
							((Buffer) buffer).position(buffer.position() + reply.contentLength);
						}
						if (reply.dataLength != 0) {
							ensureRemaining(buffer, reply.dataLength);
							reply.data = new byte[reply.dataLength];
							System.arraycopy(buffer.array(), buffer.position(), reply.data, 0, reply.dataLength);
							((Buffer) buffer).position(buffer.position() + reply.dataLength);
						}
					}
				}
			}
		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), e.toString());
			response = null;
		} catch (UnsupportedEncodingException e) {
			Log.e(getClass().getName(), e.getMessage());
			response = null;
		}

		return response;
	}

	/**
	 * Throws the same exception as a short read, so every bad length ends in the one catch and
	 * yields null.
	 */
	private static void ensureRemaining(ByteBuffer buffer, int length) {
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
	}

	private long startId, endId;
}
