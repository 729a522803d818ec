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
	public MessageInfo[] entries;

	public boolean parse(ByteBuffer bb) {
		boolean ret = false;
		try {
			int count;
			count = bb.getShort();
			if (0 != count) {
				entries = new MessageInfo[count];
				for (int i = 0; i < count; ++i) {
					entries[i] = new MessageInfo();
					entries[i].id = bb.getLong();
					entries[i].count = bb.getInt();
					byte type = bb.get();
					for (RecordType t : RecordType.values()) {
						if (t.getValue() == type) {
							entries[i].sender = t;
							break;
						}
					}
					entries[i].priority = bb.get();
					if (null == entries[i].sender) {
						bb.get(new byte[checkLength(bb, entries[i].priority & 0xff)]);
						continue;
					}
					switch (entries[i].sender) {
					case VISITED:
					case CONTACT_JOIN:
						entries[i].userId = bb.getLong();
						break;
					case CONTACT_JOIN_EX:
						entries[i].userId = bb.getLong();
						entries[i].status = bb.get();
						int previewLen = (bb.get() & 0xff);
						if (previewLen > 0) {
							byte[] previewBytes = new byte[previewLen];
							bb.get(previewBytes);
							try {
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
						entries[i].content.type = bb.get();
						entries[i].content.likeCount = bb.get() & 0xff;
						entries[i].content.commentCount = bb.get() & 0xff;
						entries[i].content.shareCount = bb.getShort() & 0xffff;
						entries[i].content.viewCount = bb.getShort() & 0xffff;
						entries[i].content.flags = bb.getShort();
						if (entries[i].sender == RecordType.TAGGED) {
							entries[i].sendTime = bb.getLong();
							entries[i].readTime = bb.getLong();
						} else if (entries[i].sender == RecordType.MOOD) {
							entries[i].sendTime = bb.getLong();
							entries[i].readTime = bb.getLong();
							entries[i].replyTime = bb.getLong();
							entries[i].msgType = bb.get();
						} else if (entries[i].sender == RecordType.COMMENT) {
							entries[i].sendTime = bb.getLong();
							entries[i].readTime = bb.getLong();
							entries[i].targetId = bb.getLong();
							entries[i].groupId = bb.getLong();

							// the title fills the rest of the record after its 32 fixed bytes
							int titleLen = checkLength(bb, (entries[i].priority & 0xFF) - 32);
							entries[i].title = new String(bb.array(), bb.position(), titleLen, "utf-8");
							entries[i].title = StringHelper.isolateURL(entries[i].title);
							bb.position(bb.position() + titleLen);
						}
						if (0 != entries[i].content.likeCount) {
							checkLength(bb, entries[i].content.likeCount);
							entries[i].content.mediaData = new byte[entries[i].content.likeCount];
							System.arraycopy(bb.array(), bb.position(),
									entries[i].content.mediaData, 0,
									entries[i].content.likeCount);
							bb.position(bb.position()
									+ entries[i].content.likeCount);
						}
						if (0 != entries[i].content.commentCount) {
							entries[i].content.tagIds = new long[entries[i].content.commentCount];
							for (int j = 0; j < entries[i].content.commentCount; ++j) {
								entries[i].content.tagIds[j] = bb
										.getLong();
							}
						}
						if (0 != entries[i].content.shareCount) {
							checkLength(bb, entries[i].content.shareCount);
							entries[i].content.content = new String(bb.array(),
									bb.position(),
									entries[i].content.shareCount, "utf-8");
							entries[i].content.content = StringHelper.isolateURL(entries[i].content.content);
							bb.position(bb.position()
									+ entries[i].content.shareCount);
						}
						if (0 != entries[i].content.viewCount) {
							checkLength(bb, entries[i].content.viewCount);
							entries[i].content.thumbnail = new byte[entries[i].content.viewCount];
							System.arraycopy(bb.array(), bb.position(),
									entries[i].content.thumbnail, 0,
									entries[i].content.viewCount);
							bb.position(bb.position()
									+ entries[i].content.viewCount);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.AREA_ID.getCode())) {
							int mediaSize = checkLength(bb, bb.get() & 0xff);
							entries[i].content.image = new byte[mediaSize];
							System.arraycopy(bb.array(), bb.position(), entries[i].content.image, 0, mediaSize);
							bb.position(bb.position() + mediaSize);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.CITY_ID.getCode())) {
							int mediaSize = checkLength(bb, bb.get() & 0xff);
							entries[i].content.audio = new byte[mediaSize];
							System.arraycopy(bb.array(), bb.position(), entries[i].content.audio, 0, mediaSize);
							bb.position(bb.position() + mediaSize);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.WEATHER.getCode())) {
							int mediaSize = checkLength(bb, bb.getShort() & 0xffff);
							entries[i].content.video = new byte[mediaSize];
							System.arraycopy(bb.array(), bb.position(), entries[i].content.video, 0, mediaSize);
							bb.position(bb.position() + mediaSize);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.TIPS.getCode())) {
							entries[i].content.duration = bb.getInt();
							// the low 16 bits hold the length of the following data
							int extraLen = checkLength(bb, (short) entries[i].content.duration & 0xffff);
							entries[i].content.extra = new byte[extraLen];
							System.arraycopy(bb.array(), bb.position(), entries[i].content.extra, 0, extraLen);
							bb.position(bb.position() + extraLen);
						}
						if (0 != (entries[i].content.flags & ExtraFlag.ADD_SOMEBODY.getCode())) {
							int count2 = bb.get() & 0xff;
							if (0 != count2) {
								entries[i].content.mentionIds = new long[count2];
								for (int j = 0; j < count2; ++j) {
									entries[i].content.mentionIds[j] = bb.getLong();
								}
							}
						}
						if (0 != (entries[i].content.flags & ExtraFlag.FRIEND_WITH_SOMEBODY.getCode())) {
							int count2 = bb.get() & 0xff;
							if (0 != count2) {
								entries[i].content.friendIds = new long[count2];
								for (int j = 0; j < count2; ++j) {
									entries[i].content.friendIds[j] = bb.getLong();
								}
							}
						}
						if (0 != (entries[i].content.flags & ExtraFlag.SLEEP_SECONDS.getCode())) {
							entries[i].content.version = bb.getInt();
						}
						break;
					default:
						byte[] tmp = new byte[checkLength(bb, entries[i].priority & 0xff)];
						bb.get(tmp);
						break;
					}
				}
				// Records of an unknown type were skipped above; only the known ones are kept.
				int known = 0;
				for (int i = 0; i < count; ++i) {
					if (null != entries[i].sender) {
						entries[known++] = entries[i];
					}
				}
				entries = Arrays.copyOf(entries, known);
			}
			ret = true;
		} catch (BufferUnderflowException e) {
			Log.e(getClass().getName(), String.valueOf(e.getMessage()));
		} catch (UnsupportedEncodingException e) {
			Log.e(getClass().getName(), e.getMessage());
		}
		return ret;
	}

	private static int checkLength(ByteBuffer bb, int len) {
		if (len < 0 || len > bb.remaining()) {
			throw new BufferUnderflowException();
		}
		return len;
	}
}
