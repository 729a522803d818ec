/*
 * Decodes a binary list of activity records from a ByteBuffer into MessageInfo entries, reading
 * fields in strict wire order so each read leaves the position at the next field. parse reads a
 * count, then for each record a fixed header and a body whose layout depends on the record type.
 * Unknown types are skipped by their declared length and dropped at the end. Variable lengths go
 * through checkLength, so a short or corrupt buffer ends in BufferUnderflowException, which parse
 * turns into a false return.
 */
package com.ixmefen.net.response;

import android.util.Log;

import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.MessageInfo;
import com.ixmefen.protocol.Post;
import com.ixmefen.protocol.RecordType;
import com.ixmefen.protocol.Response;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class FriendListParser extends Response {
	/**
	 * Parsed records in wire order; null if the count was zero, trimmed to known types after a
	 * successful parse, and possibly holding partly filled or null slots after a failed one.
	 */
	public MessageInfo[] entries;

	/**
	 * Returns true only when every record was read; on underflow or a decoding failure it logs and
	 * returns false. Several reads index bb.array() at bb.position() directly, so the buffer must
	 * be array-backed.
	 */
	public boolean parse(ByteBuffer bb) {
		boolean ret = false;
		try {
			int count;
			count = bb.getShort();
			// Zero records leaves entries untouched and still counts as success.
			if (0 != count) {
				entries = new MessageInfo[count];
				for (int i = 0; i < count; ++i) {
					entries[i] = new MessageInfo();
					entries[i].id = bb.getLong();
					entries[i].count = bb.getInt();
					byte type = bb.get();
					// Maps the type byte to a RecordType by value; with no match recordType stays
					// null, which marks the record as unknown.
					for (RecordType t : RecordType.values()) {
						if (t.getValue() == type) {
							entries[i].recordType = t;
							break;
						}
					}
					// Kept as a raw signed byte; every use masks it with 0xff, so 0xC8 means 200
					// bytes, not -56.
					entries[i].recordLength = bb.get();
					if (null == entries[i].recordType) {
						// Skips an unknown record's body by reading and discarding recordLength
						// bytes, keeping the buffer aligned for the next record.
						bb.get(new byte[checkLength(bb, entries[i].recordLength & 0xff)]);
						continue;
					}
					switch (entries[i].recordType) {
					case VISITED:
					case CONTACT_JOIN:
						entries[i].userId = bb.getLong();
						break;
					case CONTACT_JOIN_EX:
						entries[i].userId = bb.getLong();
						entries[i].status = bb.get();
						// The preview has a one-byte unsigned length prefix; zero means no
						// preview, and bb.get throws underflow if fewer bytes remain.
						int previewLen = (bb.get() & 0xff);
						if (previewLen > 0) {
							byte[] previewBytes = new byte[previewLen];
							bb.get(previewBytes);
							try {
								// Every Java platform supports UTF-8, so the default-charset
								// branch is not expected to run.
								entries[i].preview = new String(previewBytes,
										"UTF-8");
							} catch (UnsupportedEncodingException e) {
								entries[i].preview = new String(previewBytes);
							}
						}
						break;
					case TAGGED:
					case MOOD:
					case COMMENT:
						entries[i].content = new Post();
						// Shared post header for the three post-bearing types, read before the
						// type-specific ids: type, media length, tag count, content and place
						// lengths, then flags.
						entries[i].content.type = bb.get();
						entries[i].content.mediaLength = bb.get() & 0xff;
						entries[i].content.tagCount = bb.get() & 0xff;
						entries[i].content.contentLength = bb.getShort() & 0xffff;
						entries[i].content.placeLength = bb.getShort() & 0xffff;
						entries[i].content.flags = bb.getShort();
						// The type-specific block follows: TAGGED has two longs, MOOD adds a time
						// and a message-type byte, COMMENT adds two more ids and a title.
						if (entries[i].recordType == RecordType.TAGGED) {
							entries[i].momentId = bb.getLong();
							entries[i].momentOwnerId = bb.getLong();
						} else if (entries[i].recordType == RecordType.MOOD) {
							entries[i].momentId = bb.getLong();
							entries[i].momentOwnerId = bb.getLong();
							entries[i].replyTime = bb.getLong();
							entries[i].msgType = bb.get();
						} else if (entries[i].recordType == RecordType.COMMENT) {
							entries[i].momentId = bb.getLong();
							entries[i].momentOwnerId = bb.getLong();
							entries[i].targetId = bb.getLong();
							entries[i].groupId = bb.getLong();

							// the title fills the rest of the record after its 32 fixed bytes
							int titleLen = checkLength(bb, (entries[i].recordLength & 0xFF) - 32);
							// For recordLength 40 the title is 8 bytes; below 32 the length goes
							// negative and checkLength throws before decoding.
							entries[i].title = new String(bb.array(), bb.position(), titleLen, "utf-8");
							entries[i].title = StringHelper.isolateURL(entries[i].title);
							bb.position(bb.position() + titleLen);
						}
						// Media, tag ids, content and place follow in that fixed order, each sized
						// by the header read above; a zero length or count skips its block.
						if (0 != entries[i].content.mediaLength) {
							checkLength(bb, entries[i].content.mediaLength);
							entries[i].content.mediaData = new byte[entries[i].content.mediaLength];
							// Copies straight from the backing array at the current position, then
							// moves the position by hand because arraycopy does not advance it.
							System.arraycopy(bb.array(), bb.position(),
									entries[i].content.mediaData, 0,
									entries[i].content.mediaLength);
							bb.position(bb.position()
									+ entries[i].content.mediaLength);
						}
						if (0 != entries[i].content.tagCount) {
							// Tag ids are 8 bytes each with no explicit length check; getLong
							// itself throws underflow when the buffer runs out.
							entries[i].content.tagIds = new long[entries[i].content.tagCount];
							for (int j = 0; j < entries[i].content.tagCount; ++j) {
								entries[i].content.tagIds[j] = bb
										.getLong();
							}
						}
						if (0 != entries[i].content.contentLength) {
							checkLength(bb, entries[i].content.contentLength);
							entries[i].content.content = new String(bb.array(),
									bb.position(),
									entries[i].content.contentLength, "utf-8");
							entries[i].content.content = StringHelper.isolateURL(entries[i].content.content);
							bb.position(bb.position()
									+ entries[i].content.contentLength);
						}
						if (0 != entries[i].content.placeLength) {
							checkLength(bb, entries[i].content.placeLength);
							entries[i].content.place = new byte[entries[i].content.placeLength];
							System.arraycopy(bb.array(), bb.position(),
									entries[i].content.place, 0,
									entries[i].content.placeLength);
							bb.position(bb.position()
									+ entries[i].content.placeLength);
						}
						// Optional extras appear only when their flag bit is set and must be read
						// in this order: area, city, weather, tips, mentions, friends, sleep
						// seconds.
						if (0 != (entries[i].content.flags & ExtraFlag.AREA_ID.getCode())) {
							// Area and city carry a one-byte unsigned length prefix, so each is at
							// most 255 bytes; weather uses a two-byte prefix.
							int mediaSize = checkLength(bb, bb.get() & 0xff);
							entries[i].content.cityArea = new byte[mediaSize];
							System.arraycopy(bb.array(), bb.position(), entries[i].content.cityArea, 0, mediaSize);
							bb.position(bb.position() + mediaSize);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.CITY_ID.getCode())) {
							int mediaSize = checkLength(bb, bb.get() & 0xff);
							entries[i].content.city = new byte[mediaSize];
							System.arraycopy(bb.array(), bb.position(), entries[i].content.city, 0, mediaSize);
							bb.position(bb.position() + mediaSize);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.WEATHER.getCode())) {
							int mediaSize = checkLength(bb, bb.getShort() & 0xffff);
							entries[i].content.weather = new byte[mediaSize];
							System.arraycopy(bb.array(), bb.position(), entries[i].content.weather, 0, mediaSize);
							bb.position(bb.position() + mediaSize);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.TIPS.getCode())) {
							entries[i].content.tipsTime = bb.getInt();
							// the low 16 bits hold the length of the following data
							int extraLen = checkLength(bb, entries[i].content.tipsTime & 0xffff);
							// For example tipsTime 0x00030005 gives a 5-byte description, while
							// the whole int stays in tipsTime.
							entries[i].content.description = new byte[extraLen];
							System.arraycopy(bb.array(), bb.position(), entries[i].content.description, 0, extraLen);
							bb.position(bb.position() + extraLen);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.ADD_SOMEBODY.getCode())) {
							// Mentions are a one-byte count followed by that many 8-byte ids; a
							// zero count leaves mentionIds null.
							int mentionCount = bb.get() & 0xff;
							if (0 != mentionCount) {
								entries[i].content.mentionIds = new long[mentionCount];
								for (int j = 0; j < mentionCount; ++j) {
									entries[i].content.mentionIds[j] = bb.getLong();
								}
							}
						}
						if (0 != (entries[i].content.flags & ExtraFlag.FRIEND_WITH_SOMEBODY.getCode())) {
							int friendCount = bb.get() & 0xff;
							if (0 != friendCount) {
								entries[i].content.friendIds = new long[friendCount];
								for (int j = 0; j < friendCount; ++j) {
									entries[i].content.friendIds[j] = bb.getLong();
								}
							}
						}
						if (0 != (entries[i].content.flags & ExtraFlag.SLEEP_SECONDS.getCode())) {
							// The sleep-seconds value is stored in the post's version field.
							entries[i].content.version = bb.getInt();
						}
						break;
					default:
						// Recognised types without a dedicated layout are skipped by recordLength
						// like unknown ones, but they stay in the list because recordType is set.
						byte[] tmp = new byte[checkLength(bb, entries[i].recordLength & 0xff)];
						bb.get(tmp);
						break;
					}
				}
				// Records of an unknown type were skipped above; only the known ones are kept.
				int known = 0;
				// Compacts in place and keeps the original order: for types known, unknown, known
				// the third entry moves to slot 1 and the array is cut to 2.
				for (int i = 0; i < count; ++i) {
					if (null != entries[i].recordType) {
						entries[known++] = entries[i];
					}
				}
				entries = Arrays.copyOf(entries, known);
			}
			// Reached only when every record was parsed, including the empty-list case.
			ret = true;
		} catch (BufferUnderflowException e) {
			// String.valueOf covers a null message, as the exceptions thrown by checkLength carry
			// none.
			Log.e(getClass().getName(), String.valueOf(e.getMessage()));
		} catch (UnsupportedEncodingException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
		return ret;
	}

	/**
	 * Returns len unchanged when it lies between 0 and the remaining byte count; otherwise throws
	 * BufferUnderflowException, so negative or oversized lengths take parse's underflow path
	 * instead of failing in arraycopy or String.
	 */
	private static int checkLength(ByteBuffer bb, int len) {
		if (len < 0 || len > bb.remaining()) {
			throw new BufferUnderflowException();
		}
		return len;
	}
}
