/*
 * Builds command 272 requests that carry the caller's user id, a session token and a start and end
 * id, and decodes the reply. toBytes fetches the token from the session's network client and
 * stores it with setToken before writing it, so it needs a live session. parseResponse reads a
 * fixed reply header, then either returns a bare ResultCode or fills the Feed of a
 * UserInfoResponse field by field in wire order. Counts and lengths read early decide how many
 * bytes each later section takes. A reply that runs short ends in null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.AccountType;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.IdList;
import com.ixmefen.protocol.Comment;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.LinkType;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.protocol.Mention;
import com.ixmefen.net.response.ResultCode;
import com.ixmefen.net.response.UserInfoResponse;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 272 sends startId and endId. A reply with extra data is decoded into the Feed of a
 * UserInfoResponse.
 */
public class DetailRequest extends TcpRequest {

	/**
	 * Stores the id range for toBytes; 272 goes to the base class, and toBytes writes it into the
	 * header through the inherited command field.
	 */
	public DetailRequest(UserSession session, long startId, long endId) {
		super(session, (short) 272);
		this.startId = startId;
		this.endId = endId;
	}

	@Override
	public byte[] toBytes() {
		// 8-byte header followed by a 44-byte body.
		ByteBuffer buffer = ByteBuffer.allocate(8 + 44);

		// Every multi-byte field is written low byte first, the command and shifted length
		// included; 44 << 8 is 11264, which goes on the wire as 00 2C 00 00.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte) -51);
		buffer.put((byte) 4);
		buffer.putShort(command);
		// Body length, shifted into the upper three bytes.
		buffer.putInt(44 << 8);
		// 44 = 8 user id + 20 token + 8 startId + 8 endId, so the buffer fills exactly only when
		// the token is 20 bytes; a longer token throws BufferOverflowException.
		buffer.putLong(getSession().getUser().getUserId());
		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		// The token is saved on the request as well as written, and each call to toBytes fetches
		// and stores a fresh one.
		setToken(token);
		buffer.put(token);

		buffer.putLong(startId);
		buffer.putLong(endId);

		// The buffer is exactly full here, so the whole backing array is the message.
		return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		// Stays null when parsing fails; otherwise it becomes a ResultCode or a UserInfoResponse.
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
			// A zero moreInfo means the reply carries only the reason code; any other value,
			// negative included, means a feed record follows.
			if (moreInfo == 0) {
				response = new ResultCode(code);
			} else {
				UserInfoResponse info = new UserInfoResponse();
				response = info;

				// get feed information
				Feed feed = info.info;
				// The fixed part is read first: three bytes, two ints, two one-byte counts and
				// three shorts into stats, then the feed's two ids, time and four shorts. The
				// variable sections after it are sized by these values in the same order.
				StatusPacket entry = feed.stats;
				entry.timezone = buffer.get();
				final byte categoryValue = buffer.get();
				// Linear lookup of the enum by wire value; if no constant matches, momentType is
				// left unassigned, and if several match, the last one wins.
				for (MomentType category : MomentType.values()) {
					if (category.getValue() == categoryValue) {
						entry.momentType = category;
					}
				}
				final byte modeValue = buffer.get();
				for (AccountType mode : AccountType.values()) {
					if (mode.getValue() == modeValue) {
						entry.visibility = mode;
					}
				}
				entry.latitude = buffer.getInt();
				entry.longitude = buffer.getInt();
				// Masking makes the lengths unsigned: a byte 0xC8 gives 200 rather than -56, and a
				// short 0xFFFF gives 65535, so none of them can be negative.
				entry.keyLength = buffer.get() & 0xff;
				entry.idCount = buffer.get() & 0xff;
				entry.contentLength = buffer.getShort() & 0xffff;
				entry.attachLength = buffer.getShort() & 0xffff;
				entry.flags = buffer.getShort();
				feed.userId = buffer.getLong();
				feed.momentId = buffer.getLong();
				feed.createdAt = buffer.getInt();
				// feed.type is later used as the number of author ids, likeCount as the number of
				// mentions and listedCommentCount as the number of comments; commentCount is
				// stored but sizes nothing.
				feed.type = buffer.getShort() & 0xffff;
				feed.likeCount = buffer.getShort() & 0xffff;
				feed.commentCount = buffer.getShort() & 0xffff;
				feed.listedCommentCount = buffer.getShort() & 0xffff;

				if (entry.keyLength != 0) {
					// System.arraycopy past the end of the array would throw
					// IndexOutOfBoundsException, which the catch below does not handle; checking
					// first turns a short reply into BufferUnderflowException. The position is
					// moved by hand afterwards because arraycopy reads the backing array without
					// advancing it.
					ensureRemaining(buffer, entry.keyLength);
					entry.mediaKey = new byte[entry.keyLength];
					System.arraycopy(buffer.array(), buffer.position(), entry.mediaKey, 0, entry.keyLength);
					((Buffer) buffer).position(buffer.position() + entry.keyLength);
				}
				if (entry.idCount != 0) {
					entry.ids = new long[entry.idCount];
					for (int i = 0; i < entry.idCount; i++) {
						// getLong throws BufferUnderflowException itself when fewer than 8 bytes
						// remain, so id loops need no separate check; idCount is at most 255.
						entry.ids[i] = buffer.getLong();
					}
				}
				if (entry.contentLength != 0) {
					ensureRemaining(buffer, entry.contentLength);
					// Decoded as UTF-8 straight from the backing array at the current position;
					// UTF-8 is supported on every Java platform, so the
					// UnsupportedEncodingException branch is not expected to run.
					entry.content = new String(buffer.array(), buffer.position(), entry.contentLength, "utf-8");
					entry.content = StringHelper.isolateURL(entry.content);
					((Buffer) buffer).position(buffer.position() + entry.contentLength);
				}
				if (entry.attachLength != 0) {
					ensureRemaining(buffer, entry.attachLength);
					entry.attachment = new byte[entry.attachLength];
					System.arraycopy(buffer.array(), buffer.position(), entry.attachment, 0, entry.attachLength);
					((Buffer) buffer).position(buffer.position() + entry.attachLength);
				}

				// optional fields, present when their flag bit is set
				if ((entry.flags & ExtraFlag.AREA_ID.getCode()) != 0) {
					// The optional sections follow in a fixed order (area, city, weather, tips,
					// tagged users, friends, sleep seconds), and each is read only if its bit is
					// set. A set bit with no data behind it underflows, and the whole reply yields
					// null. Area and city carry a one-byte length, weather a two-byte one.
					int length = buffer.get() & 0xff;
					ensureRemaining(buffer, length);
					entry.areaId = new byte[length];
					System.arraycopy(buffer.array(), buffer.position(), entry.areaId, 0, length);
					((Buffer) buffer).position(length + buffer.position());
				}
				if ((entry.flags & ExtraFlag.CITY_ID.getCode()) != 0) {
					int length = buffer.get() & 0xff;
					ensureRemaining(buffer, length);
					entry.cityId = new byte[length];
					System.arraycopy(buffer.array(), buffer.position(), entry.cityId, 0, length);
					((Buffer) buffer).position(length + buffer.position());
				}
				if ((entry.flags & ExtraFlag.WEATHER.getCode()) != 0) {
					int length = buffer.getShort() & 0xffff;
					ensureRemaining(buffer, length);
					entry.weather = new byte[length];
					System.arraycopy(buffer.array(), buffer.position(), entry.weather, 0, length);
					((Buffer) buffer).position(length + buffer.position());
				}
				if ((entry.flags & ExtraFlag.TIPS.getCode()) != 0) {
					// Example: a tipsTime of 0x0003000A gives a tips length of 10 bytes, while the
					// whole int, upper bits included, stays in tipsTime.
					entry.tipsTime = buffer.getInt();
					// the low 16 bits hold the tips length
					int length = entry.tipsTime & 0xffff;
					ensureRemaining(buffer, length);
					entry.tips = new byte[length];
					System.arraycopy(buffer.array(), buffer.position(), entry.tips, 0, length);
					((Buffer) buffer).position(length + buffer.position());
				}
				if ((entry.flags & ExtraFlag.ADD_SOMEBODY.getCode()) != 0) {
					// A zero count leaves addSomebody unassigned rather than empty; friendIds
					// below behaves the same way.
					int count = buffer.get() & 0xff;
					if (count != 0) {
						entry.addSomebody = new long[count];
						for (int i = 0; i < count; i++) {
							entry.addSomebody[i] = buffer.getLong();
						}
					}
				}
				if ((entry.flags & ExtraFlag.FRIEND_WITH_SOMEBODY.getCode()) != 0) {
					int count = buffer.get() & 0xff;
					if (count != 0) {
						entry.friendIds = new long[count];
						for (int i = 0; i < count; i++) {
							entry.friendIds[i] = buffer.getLong();
						}
					}
				}
				if ((entry.flags & ExtraFlag.SLEEP_SECONDS.getCode()) != 0) {
					entry.sleepSeconds = buffer.getInt();
				}

				// Each author entry is one 8-byte id, so a type of 3 reads 24 bytes.
				if (feed.type != 0) {
					feed.author = new IdList();
					feed.author.ids = new long[feed.type];
					for (int i = 0; i < feed.type; i++) {
						feed.author.ids[i] = buffer.getLong();
					}
				}
				if (feed.likeCount != 0) {
					feed.mentions = new Mention[feed.likeCount];
					for (int i = 0; i < feed.likeCount; i++) {
						feed.mentions[i] = new Mention();
						feed.mentions[i].userId = buffer.getLong();
						// Each mention is 9 bytes: an 8-byte user id and one byte matched against
						// LinkType; an unmatched byte leaves badge unassigned.
						final byte stateValue = buffer.get();
						for (LinkType type : LinkType.values()) {
							if (type.getValue() == stateValue) {
								feed.mentions[i].badge = type;
							}
						}
					}
				}
				if (feed.listedCommentCount != 0) {
					feed.comments = new Comment[feed.listedCommentCount];
					for (int i = 0; i < feed.listedCommentCount; i++) {
						Comment reply = new Comment();
						feed.comments[i] = reply;
						// Each comment starts with 24 fixed bytes (two 8-byte ids, a 4-byte count
						// and two unsigned 2-byte lengths), followed by its content and attachment
						// bytes.
						reply.targetId = buffer.getLong();
						reply.userId = buffer.getLong();
						reply.count = buffer.getInt();
						reply.contentLength = buffer.getShort() & 0xffff;
						reply.attachmentLength = buffer.getShort() & 0xffff;
						if (reply.contentLength != 0) {
							ensureRemaining(buffer, reply.contentLength);
							reply.content = new String(buffer.array(), buffer.position(), reply.contentLength, "utf-8");
							reply.content = StringHelper.isolateURL(reply.content);
							((Buffer) buffer).position(buffer.position() + reply.contentLength);
						}
						if (reply.attachmentLength != 0) {
							ensureRemaining(buffer, reply.attachmentLength);
							reply.attachment = new byte[reply.attachmentLength];
							System.arraycopy(buffer.array(), buffer.position(), reply.attachment, 0, reply.attachmentLength);
							((Buffer) buffer).position(buffer.position() + reply.attachmentLength);
						}
					}
				}
			}
		} catch (BufferUnderflowException e) {
			// A truncated reply, whether it is caught by a get call or by ensureRemaining, is
			// logged and turned into a null result.
			Log.e(getClass().getName(), e.toString());
			response = null;
		} catch (UnsupportedEncodingException e) {
			Log.e(getClass().getName(), e.getMessage());
			response = null;
		}

		return response;
	}

	/**
	 * Throws BufferUnderflowException when length is negative or larger than the bytes left, so
	 * the callers' single catch also covers explicit length checks. Example: with 10 bytes
	 * remaining, a length of 12 throws and a length of 10 passes.
	 */
	private static void ensureRemaining(ByteBuffer buffer, int length) {
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
	}

	/**
	 * Written by toBytes as the last two body fields; parsing does not use them.
	 */
	private long startId, endId;
}
