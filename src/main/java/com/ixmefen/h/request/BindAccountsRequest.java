/*
 * Builds a fixed 38-byte little-endian request carrying the session user's id, a 20-byte token and
 * a 16-bit flags value. It parses the reply into either a ResultCode or a CountResponse holding
 * account entries. toBytes fetches the token from the session's network client and stores it with
 * setToken before writing it. parseResponse reads an entry for a site only when that ShareSite bit
 * is set in the returned flags.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.CountResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BindAccountsRequest extends TcpRequest {
	private short flags;

	public BindAccountsRequest(UserSession session,short flags) {
		super(session, (short) 1027);
		this.flags=flags;
	}

	@Override
	public byte[] toBytes() {
		// The buffer is an 8-byte header plus a 30-byte body (8 user id + 20 token + 2 flags). The
		// token must therefore be exactly 20 bytes: a longer one overflows the buffer, and a
		// shorter one leaves zero bytes at the end.
		ByteBuffer request = ByteBuffer.allocate(4 + 8 + 2 + 20
				+ 4);
		request.order(ByteOrder.LITTLE_ENDIAN);

		// The header is two fixed bytes, the command as a short, then a length int; 30 << 8 is
		// 0x1E00, which lands as bytes 00 1E 00 00 in little-endian order.
		request.put((byte) -51);
		request.put((byte) 4);
		request.putShort(command);

		// body length (user id, token, flags) in the upper bytes
		request.putInt(30 << 8);
		request.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient()
				.fetchExpectedBytes(getSession());
		this.setToken(token);
		request.put(token);
		
		request.putShort(flags);


		return request.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		Response response = null;

		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		try {
			buffer.get();
			buffer.get();
			buffer.getShort();

			// The reply header skips four bytes, reads the error code at offset 4, then reads an
			// int that is zero when there is no body; in that case only the error code is
			// returned.
			byte errorCode = buffer.get();
			int bodyLength = buffer.getInt();
			if (bodyLength == 0) {
				response = new ResultCode(errorCode);
			} else {
				CountResponse countResponse=new CountResponse();
				response=countResponse;
				
				int index=0;
				// Entries follow in the fixed order SINA, TENCENT, KAIXIN, RENREN, JIEPANG, each
				// as a 1-byte length (0-255) and that many bytes. index only advances for present
				// sites, so with just the SINA and RENREN bits set they land in accounts[0] and
				// accounts[1].
				countResponse.binding.flags=buffer.getShort();
				if((countResponse.binding.flags&ShareSite.SINA.getCode())!=0){
					byte[] buf=null;
					int len=buffer.get()&0xFF;
					buf=new byte[len];
					countResponse.binding.accounts[index].data=buf;
					buffer.get(buf);
					index++;
				}
				if((countResponse.binding.flags&ShareSite.TENCENT.getCode())!=0){
					byte[] buf=null;
					int len=buffer.get()&0xFF;
					buf=new byte[len];
					countResponse.binding.accounts[index].data=buf;
					buffer.get(buf);
					index++;
				}
				if((countResponse.binding.flags&ShareSite.KAIXIN.getCode())!=0){
					byte[] buf=null;
					int len=buffer.get()&0xFF;
					buf=new byte[len];
					countResponse.binding.accounts[index].data=buf;
					buffer.get(buf);
					index++;
				}
				if((countResponse.binding.flags&ShareSite.RENREN.getCode())!=0){
					byte[] buf=null;
					int len=buffer.get()&0xFF;
					buf=new byte[len];
					countResponse.binding.accounts[index].data=buf;
					buffer.get(buf);
					index++;
				}
				if((countResponse.binding.flags&ShareSite.JIEPANG.getCode())!=0){
					byte[] buf=null;
					int len=buffer.get()&0xFF;
					buf=new byte[len];
					countResponse.binding.accounts[index].data=buf;
					buffer.get(buf);
					index++;
				}
			}
		} catch (BufferUnderflowException e) {
			// A truncated reply discards everything parsed so far and yields null.
			Log.e(getClass().getName(), e.getMessage());
			return null;
		}

		return response;
	}
}
