/*
 * Requests selected profile fields for a list of user ids and parses the reply into an
 * ItemArrayResponse of UserData, one per requested id in the same order. The requested field set
 * is a bit mask of UserInfoField flags. The reply carries its own mask, and each profile is a run
 * of optional fields read in a fixed order for every bit set in that mask. The sender's own id is
 * taken from the session at construction, while the token is fetched each time toBytes runs.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.RelationType;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.protocol.UserData;
import com.ixmefen.net.response.ItemArrayResponse;
import com.ixmefen.net.response.ResultCode;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetUserProfilesRequest extends TcpRequest {

	private long ownUserId;
	private short queryFlags;
	private long[] userIds;

	public GetUserProfilesRequest(UserSession session, short fields,
			long[] userIds) {
		super(session, (short) 768);

		// The id is captured once, so the session must already have a user when the request is
		// built.
		this.ownUserId = getSession().getUser().getUserId();

		this.queryFlags = fields;
		this.userIds = userIds;
	}

	@Override
	public byte[] toBytes() {
		// For 3 ids this is 8 + 20 + 2 + 2 + 24 = 56, giving a 64-byte buffer.
		int bodyLength = 8 + 20 + 2 + 2 + 8 * userIds.length;
		ByteBuffer request = ByteBuffer.allocate(8 + bodyLength);
		request.order(ByteOrder.LITTLE_ENDIAN);

		request.put((byte) -51);
		request.put((byte) 4);
		request.putShort(command);

		request.putInt(bodyLength << 8);
		request.putLong(ownUserId);

		byte[] token = getSession().getNetworkClient()
				.fetchExpectedBytes(getSession());
		this.setToken(token);
		request.put(token);

		request.putShort(queryFlags);
		// The id count is written as 16 bits; parseResponse later requires the reply's count to
		// equal userIds.length.
		request.putShort((short) userIds.length);

		for (int i = 0; i < userIds.length; i++) {
			request.putLong(userIds[i]);
		}

		return request.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		try {
			buffer.get();
			buffer.get();
			buffer.getShort();
			byte errorCode = buffer.get();
			if (buffer.getInt() == 0) // Error
				return new ResultCode(errorCode);

			// infoField is the reply's own mask, not queryFlags, and it decides which fields each
			// profile contains.
			short infoField = buffer.getShort();
			short num = buffer.getShort();

			if (num != userIds.length) {
				// The server returned a different number of entries than requested
				Log.e(getClass().getName(), "num != userid.length");
				return null;
			}

			ItemArrayResponse response = new ItemArrayResponse(num);

			for (short i = 0; i < num; ++i) {

				UserData profile = new UserData();

				// Ids are not echoed in the reply; profile i is matched to userIds[i] by position.
				profile.userId = userIds[i];
				// Name
				if ((UserInfoField.NAME.getFlag() & infoField) != 0) {
					// Strings use a 1-byte length (0-255) followed by UTF-8 bytes, and a zero
					// length leaves the field null. The name is also passed through
					// StringHelper.toPinYin to fill nickname.
					int size = buffer.get() & 0xFF;
					if ( size != 0) {
						byte[] bytes = new byte[size];
						buffer.get(bytes);
						profile.name = new String(bytes, "utf-8");
						profile.nickname = StringHelper.toPinYin(profile.name);
					}
				}

				// LOGIN_MOBILE
				if ((UserInfoField.LOGIN_MOBILE.getFlag() & infoField) != 0) {
					int size = buffer.get() & 0xFF;
					if (size != 0) {
						byte[] bytes = new byte[size];
						buffer.get(bytes);
						profile.loginMobile = new String(bytes, "utf-8");
					}
				}

				// LOGIN_MAIL
				if ((UserInfoField.LOGIN_MAIL.getFlag() & infoField) != 0) {
					int size = buffer.get() & 0xFF;
					if (size != 0) {
						byte[] bytes = new byte[size];
						buffer.get(bytes);
						profile.loginMail = new String(bytes, "utf-8");
					}
				}

				// JOIN_AT
				if ((UserInfoField.JOIN_AT.getFlag() & infoField) != 0) {
					// joinAt is a plain 4-byte int, while the count fields below are 8-byte longs.
					profile.joinAt = buffer.getInt();
				}

				// PICTURE_ID
				if ((UserInfoField.PICTURE_ID.getFlag() & infoField) != 0) {
					int size = buffer.get() & 0xFF;
					if (size != 0) {
						// Only a 20-byte id is stored. Any other length is read into a scratch
						// array and dropped so that the following fields stay aligned.
						if (size == 20) {
							profile.pictureId = new byte[20];
							buffer.get(profile.pictureId);
						} else {
							byte[] temp=new byte[size];
							buffer.get(temp);
						}
					}
				}

				// COVER_ID
				if ((UserInfoField.COVER_ID.getFlag() & infoField) != 0) {
					int size = buffer.get() & 0xFF;
					if (size != 0) {
						if (size == 20) {
							profile.coverId = new byte[20];
							buffer.get(profile.coverId);
						} else {
							byte[] temp=new byte[size];
							buffer.get(temp);
						}
					}
				}

				// MOMENT_COUNT
				if ((UserInfoField.MOMENT_COUNT.getFlag() & infoField) != 0) {
					profile.momentCount = buffer.getLong();
				}

				// RELATIONSHIP
				if ((UserInfoField.RELATIONSHIP.getFlag() & infoField) != 0) {
					// A code that matches no RelationType leaves UNKNOWN.
					profile.relationship = RelationType.UNKNOWN;

					// The loop has no break, so if several RelationType values share a code, the
					// last one wins.
					byte gb = buffer.get();
					for (RelationType r: RelationType.values()) {
						if (r.getCode() == gb)
						{
							profile.relationship = r;
						}
					}
				}

				// CCC
				if ((UserInfoField.CCC.getFlag() & infoField) != 0) {
					int size = buffer.get() & 0xFF;
					if (size != 0) {
						byte[] bytes = new byte[size];
						buffer.get(bytes);
						profile.countryCallingCode = new String(bytes, "utf-8");
					}
				}

				// PHOTO_COUNT
				if ((UserInfoField.PHOTO_COUNT.getFlag() & infoField) != 0) {
					profile.photoCount = buffer.getLong();
				}

				// CHECK_IN_COUNT
				if ((UserInfoField.CHECK_IN_COUNT.getFlag() & infoField) != 0) {
					profile.checkInCount = buffer.getLong();
				}
				
				//LAST_MOMENT_CONTENT
				if ((UserInfoField.LAST_MOMENT_CONTENT.getFlag() & infoField) != 0) {
					profile.lastMomentContent = "";
					// This field has a 2-byte length (up to 65535), unlike the 1-byte lengths
					// elsewhere. With the flag set, lastMomentContent is "" rather than null when the field is
					// empty.
					int size = buffer.getShort() & 0xFFFF;
					if (size > 0) {
						byte[] bytes = new byte[size];
						buffer.get(bytes);
						try {
							profile.lastMomentContent = new String(bytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							// Java requires every platform to support UTF-8, so this fallback to
							// the default charset is not reached in practice.
							profile.lastMomentContent = new String(bytes);
						}
					}
				}
				
				// LAST_CHECK_IN
				if ((UserInfoField.LAST_CHECK_IN.getFlag() & infoField) != 0) {
					int size = buffer.get() & 0xFF;
					if (size > 0) {
						byte[] bytes = new byte[size];
						buffer.get(bytes);
						try {
							profile.lastCheckIn = new String(bytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							profile.lastCheckIn = new String(bytes);
						}
					}
				}
				
				// Every data is received
				response.items[i] = profile;
			}

			return response;
		} catch (BufferUnderflowException e) {
			// Both failures fall through to return null. The "utf-8" decodes for the earlier
			// fields throw to here, rather than falling back like the later fields do.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}
}
