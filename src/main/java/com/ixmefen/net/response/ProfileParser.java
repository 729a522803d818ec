/*
 * Decodes a paged feed listing from a ByteBuffer into a FeedList: a page header, then for each
 * feed a fixed status header, its variable sections, flag-gated extras, a list of user links and a
 * list of inline comments. Reads are strictly sequential, so each section must be consumed exactly
 * for the next one to line up. Lengths pass through checkLength, and parse turns any underflow or
 * decoding failure into a false return after logging.
 */
package com.ixmefen.net.response;

import android.util.Log;

import com.ixmefen.protocol.AccountType;
import com.ixmefen.protocol.Comment;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.FeedList;
import com.ixmefen.protocol.LinkType;
import com.ixmefen.protocol.Mention;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ProfileParser extends Response {
	/**
	 * Created with the parser and filled in place by parse; feeds stays untouched when the total
	 * is zero.
	 */
	public FeedList feedList = new FeedList();

	/**
	 * Returns true when every feed was read; on failure feedList keeps whatever was filled before
	 * the error. Several reads index bb.array() at bb.position(), so the buffer must be
	 * array-backed.
	 */
	public boolean parse(ByteBuffer bb) {
		try {
			// The page header is 7 bytes: an unsigned two-byte total, a four-byte page value and a
			// status byte; the mask makes 0xFFFF read as 65535.
			feedList.total = bb.getShort() & 0xffff;
			feedList.page = bb.getInt();
			feedList.status = bb.get();
			if (0 < feedList.total) {
				feedList.feeds = new Feed[feedList.total];
				for (int i = 0; i < feedList.total; ++i) {
					feedList.feeds[i] = new Feed();

					Feed feed = feedList.feeds[i];
					// All status header fields below are written into the feed's stats object,
					// fetched once here.
					StatusPacket stats = feed.stats;
					stats.timezone = bb.get();
					byte type = bb.get();
					// An unmatched type or account byte leaves momentType or visibility null
					// without failing the parse.
					for (MomentType t : MomentType.values()) {
						if (t.getValue() == type) {
							stats.momentType = t;
							break;
						}
					}
					byte account = bb.get();
					for (AccountType t : AccountType.values()) {
						if (t.getValue() == account) {
							stats.visibility = t;
							break;
						}
					}
					stats.latitude = bb.getInt();
					stats.longitude = bb.getInt();
					// These four sizes govern the key, id-list, content and attachment sections
					// read after the fixed header, in that order.
					stats.keyLength = bb.get() & 0xff;
					stats.idCount = bb.get() & 0xff;
					stats.contentLength = bb.getShort() & 0xffff;
					stats.attachLength = bb.getShort() & 0xffff;
					stats.flags = bb.getShort();
					// Fixed feed fields follow: user and moment ids, creation time, type, and the
					// like, comment and listed-comment counts.
					feed.userId = bb.getLong();
					feed.momentId = bb.getLong();
					feed.createdAt = bb.getInt();
					feed.type = bb.getShort() & 0xffff;
					feed.likeCount = bb.getShort() & 0xffff;
					feed.commentCount = bb.getShort() & 0xffff;
					feed.listedCommentCount = bb.getShort() & 0xffff;

					// Each section is skipped when its size is zero; sizes are unsigned, so a
					// two-byte length of 0x80 0x00 means 32768 bytes.
					if (0 < stats.keyLength) {
						checkLength(bb, stats.keyLength);
						stats.mediaKey = new byte[stats.keyLength];
						System.arraycopy(bb.array(), bb.position(), stats.mediaKey, 0, stats.keyLength);
						bb.position(bb.position() + stats.keyLength);
					}
					if (0 < stats.idCount) {
						// Ids have no explicit check; getLong throws underflow if the buffer runs
						// short.
						stats.ids = new long[stats.idCount];
						for (int j = 0; j < stats.idCount; ++j) {
							stats.ids[j] = bb.getLong();
						}
					}
					if (0 < stats.contentLength) {
						checkLength(bb, stats.contentLength);
						stats.content = new String(bb.array(), bb.position(), stats.contentLength, "utf-8");
						stats.content = StringHelper.isolateURL(stats.content);
						bb.position(bb.position() + stats.contentLength);
					}
					if (0 < stats.attachLength) {
						checkLength(bb, stats.attachLength);
						stats.attachment = new byte[stats.attachLength];
						System.arraycopy(bb.array(), bb.position(), stats.attachment, 0, stats.attachLength);
						bb.position(bb.position() + stats.attachLength);
					}

					// Flag-gated extras must be read in this order; area and city have one-byte
					// length prefixes, weather a two-byte one, and tips a four-byte field whose
					// low 16 bits give the length.
					if (0 != (stats.flags & ExtraFlag.AREA_ID.getCode())) {
						int mediaSize = checkLength(bb, bb.get() & 0xff);
						stats.areaId = new byte[mediaSize];
						System.arraycopy(bb.array(), bb.position(), stats.areaId, 0, mediaSize);
						bb.position(bb.position() + mediaSize);
					}
					if (0 != (stats.flags & ExtraFlag.CITY_ID.getCode())) {
						int mediaSize = checkLength(bb, bb.get() & 0xff);
						stats.cityId = new byte[mediaSize];
						System.arraycopy(bb.array(), bb.position(), stats.cityId, 0, mediaSize);
						bb.position(bb.position() + mediaSize);
					}
					if (0 != (stats.flags & ExtraFlag.WEATHER.getCode())) {
						int mediaSize = checkLength(bb, bb.getShort() & 0xffff);
						stats.weather = new byte[mediaSize];
						System.arraycopy(bb.array(), bb.position(), stats.weather, 0, mediaSize);
						bb.position(bb.position() + mediaSize);
					}
					if (0 != (stats.flags & ExtraFlag.TIPS.getCode())) {
						stats.tipsTime = bb.getInt();
						// the low 16 bits hold the length of the following data
						int extraLen = checkLength(bb, stats.tipsTime & 0xffff);
						// For tipsTime 0x00010004, four tip bytes follow and the whole int is kept
						// in tipsTime.
						stats.tips = new byte[extraLen];
						System.arraycopy(bb.array(), bb.position(), stats.tips, 0, extraLen);
						bb.position(bb.position() + extraLen);
					}
					if (0 != (stats.flags & ExtraFlag.ADD_SOMEBODY.getCode())) {
						// Added and friend lists are a one-byte count followed by 8-byte ids; a
						// zero count leaves the array null.
						int addedCount = bb.get() & 0xff;
						if (0 != addedCount) {
							stats.addSomebody = new long[addedCount];
							for (int j = 0; j < addedCount; ++j) {
								stats.addSomebody[j] = bb.getLong();
							}
						}
					}
					if (0 != (stats.flags & ExtraFlag.FRIEND_WITH_SOMEBODY.getCode())) {
						int friendCount = bb.get() & 0xff;
						if (0 != friendCount) {
							stats.friendIds = new long[friendCount];
							for (int j = 0; j < friendCount; ++j) {
								stats.friendIds[j] = bb.getLong();
							}
						}
					}
					if (0 != (stats.flags & ExtraFlag.SLEEP_SECONDS.getCode())) {
						stats.sleepSeconds = bb.getInt();
					}

					// likeCount sizes the link list: each entry is an 8-byte user id and a
					// one-byte link type, 9 bytes in all.
					if (0 < feed.likeCount) {
						feed.mentions = new Mention[feed.likeCount];
						for (int j = 0; j < feed.likeCount; ++j) {
							feed.mentions[j] = new Mention();
							feed.mentions[j].userId = bb.getLong();
							byte ct = bb.get();
							// badge stays null when no LinkType matches the byte.
							for (LinkType t : LinkType.values()) {
								if (t.getValue() == ct) {
									feed.mentions[j].badge = t;
								}
							}
						}
					}
					// Only listedCommentCount comments are present in the buffer; commentCount is
					// stored but drives no read.
					if (0 < feed.listedCommentCount) {
						feed.comments = new Comment[feed.listedCommentCount];
						for (int j = 0; j < feed.listedCommentCount; ++j) {
							feed.comments[j] = new Comment();
							// Each comment has a 24-byte fixed part (two ids, a count and two
							// lengths) before its content and attachment.
							feed.comments[j].targetId = bb.getLong();
							feed.comments[j].userId = bb.getLong();
							feed.comments[j].count = bb.getInt();
							feed.comments[j].contentLength = bb.getShort() & 0xffff;
							feed.comments[j].attachmentLength = bb.getShort() & 0xffff;
							if (0 < feed.comments[j].contentLength) {
								checkLength(bb, feed.comments[j].contentLength);
								feed.comments[j].content = new String(bb.array(), bb.position(),
										feed.comments[j].contentLength, "utf-8");
								feed.comments[j].content = StringHelper.isolateURL(feed.comments[j].content);
								bb.position(bb.position() + feed.comments[j].contentLength);
							}
							if (0 < feed.comments[j].attachmentLength) {
								checkLength(bb, feed.comments[j].attachmentLength);
								feed.comments[j].attachment = new byte[feed.comments[j].attachmentLength];
								System.arraycopy(bb.array(), bb.position(), feed.comments[j].attachment, 0,
										feed.comments[j].attachmentLength);
								bb.position(bb.position() + feed.comments[j].attachmentLength);
							}
						}
					}
				}
			}
		} catch (BufferUnderflowException e) {
			// Both failure paths log and return false, leaving feedList partly filled.
			Log.e(getClass().getName(), "buffer underflow", e);
			return false;
		} catch (UnsupportedEncodingException e) {
			Log.e(getClass().getName(), String.valueOf(e.getMessage()), e);
			return false;
		}
		return true;
	}

	/**
	 * Returns len when it fits the remaining bytes; a negative or too-large length throws
	 * BufferUnderflowException, so parse reports it like any other short read.
	 */
	private static int checkLength(ByteBuffer bb, int len) {
		if (len < 0 || len > bb.remaining()) {
			throw new BufferUnderflowException();
		}
		return len;
	}
}
