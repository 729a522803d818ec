/*
 * Requests a batch of a target user's feed entries over TCP, command 1283, and decodes each
 * variable-length entry into a MomentInfo with content, place name and tags. toBytes packs a
 * 49-byte little-endian packet: header, session user id, a token fetched and saved with setToken,
 * target id, kind and offset. parseResponse reads the 9-byte reply header and returns a ResultCode
 * for an empty body, otherwise a FeedResponse, or null if any read runs past the data.
 */
package com.ixmefen.h.request;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ArrivalState;
import com.ixmefen.protocol.ContentType;
import com.ixmefen.protocol.MomentInfo;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.FeedResponse;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MomentPhotoRequest extends TcpRequest {

	private long targetUserID_;
	private byte kind;
	private int offset;
	
	public MomentPhotoRequest(UserSession session, long targetUserID, byte kind, int offset) {
		super(session, (short) 1283);
		targetUserID_ = targetUserID;
		this.kind = kind;
		this.offset = offset;
	}

	public byte[] toBytes() {
		// 49 bytes = 8 header + 8 user id + 20 token + 8 target id + 1 kind + 4 offset, so the
		// token must be exactly 20 bytes.
		ByteBuffer bb = ByteBuffer.allocate(49);
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.put((byte) 0xCD);
		bb.put((byte) 0x04);
		bb.putShort(command);
		
		bb.putInt(0x00002900);
		
		bb.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		setToken(token);
		bb.put(token);
		
		bb.putLong(targetUserID_);
		bb.put(kind);
		bb.putInt(offset);

		return bb.array();
	}

	public Response parseResponse(byte[] data) {

		Response result = null;
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		try {
			byte head = bb.get();
			byte ver = bb.get();
			short sid = bb.getShort();
			byte code = bb.get();
			int length = bb.getInt();
			if (length == 0) {
				result = new ResultCode(code);
			} else {
				FeedResponse resp = new FeedResponse();
				result = resp;
				
				resp.level = bb.get();
				
				// 项数
				int size = bb.get() & 0xFF;
				// 判断是否还有
				if (size > 0) {
					// The entry count is an unsigned byte, so at most 255 entries are allocated.
					resp.entries = new MomentInfo[size];
					for (int i = 0; i < size; i++) {
						MomentInfo one = new MomentInfo();
						one.momentID = bb.getLong();
						one.createAt = bb.getInt();
						
						// content definition
						byte contentDef = bb.get();
						// One flag byte carries both content type and visibility bits. The first
						// ContentType in enum order whose bits overlap it wins.
						for (ContentType type : ContentType.values()) {
							if ((type.getValue() & contentDef) != 0) {
								one.contentType = type;
								break;
							}
						}
						
						// visibility
						for(ArrivalState state : ArrivalState.values()){
							// privacy accumulates every ArrivalState whose bits are set, so
							// several states can combine.
							if((state.getValue() & contentDef) != 0) one.privacy |= state.getValue();
						}
						
						// moment type
						byte momentType = bb.get();
						// An unmatched type byte leaves momentType unset.
						for (MomentType type : MomentType.values()) {
							if (type.getValue() == momentType) {
								one.momentType = type;
								break;
							}
						}
						
						// content length = int16
						int textLength = bb.getShort() & 0xFFFF;
						// place name length = int16
						int placeLength = bb.getShort() & 0xFFFF;
						// tags length = int16
						int tagLength = bb.getShort() & 0xFFFF;
						
						// extract content (image or text)
						if(textLength > 0){
							// Each length is an unsigned 16-bit value, so a field holds at most
							// 65535 bytes. The bytes are always consumed to keep later fields
							// aligned, even when the content type is neither PHOTO nor TEXT and
							// the bytes are dropped.
							byte[] content = new byte[textLength];
							bb.get(content);
							switch(one.contentType){
							case PHOTO:
								one.image = content;
								break;
							case TEXT:
								try {
									// If UTF-8 is reported as unsupported, the platform default
									// charset is used instead; the place name and tags follow the
									// same rule.
									one.text = new String(content, "UTF-8");
								} catch (UnsupportedEncodingException e1) {
									one.text = new String(content);
								}
								break;
							}
						}
						
						// extract place name
						if(placeLength > 0){
							byte[] content = new byte[placeLength];
							bb.get(content);
							try {
								one.placeName = new String(content, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								one.placeName = new String(content);
							}
						}
						
						// extract tags
						if(tagLength > 0){
							byte[] content = new byte[tagLength];
							bb.get(content);
							String tmp = null;
							try {
								tmp = new String(content, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								tmp = new String(content);
							}
							// Tags arrive as one comma-separated string; for example "a,b" gives
							// two tags.
							one.tags = tmp.split(",");
						}
						
						resp.entries[i] = one;
					}
				}
			}
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			// Any truncated field discards the partly filled FeedResponse, and the method returns
			// null.
			result = null;
		}
		return result;
	}
}
