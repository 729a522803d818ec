/*
 * Requests one page of a target user's moments (photo entries) with command 1281 over a
 * session-authenticated TCP request. The constructor stores the target id, page index, page size
 * and a flag word, which toBytes appends after the user id and token. parseResponse reads the page
 * number, page size and entry count. It then reads, for each entry, a fixed-size record plus an
 * optional short data blob into a PagedResponse.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.PhotoInfo;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.PagedResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetUserMomentsRequest extends TcpRequest {
	private short flags;
	private long targetUserID_;
	private int pageSize;
	private int pageIndex;
    
	public GetUserMomentsRequest(UserSession session, long target, int page, int size,short flag) {
		super(session, (short) 1281);
		targetUserID_ = target;
		pageIndex = page;
		pageSize = size;
		flags = flag;
	}
	
	@Override 
	public byte[] toBytes() {
		// 54 bytes = 8 header + 8 user id + 20 token + 8 target + 4 page index + 4 page size + 2
		// flags.
		ByteBuffer buffer = ByteBuffer.allocate(54);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)0xcd);
        buffer.put((byte)0x04);
        buffer.putShort(command);
        buffer.putInt(11776); // body length (46) shifted left by one byte
        buffer.putLong(this.getSession().getUser().getUserId());
        byte[] token = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());
        setToken(token);
        buffer.put(token);
        buffer.putLong(this.targetUserID_);
        // The page index goes before the page size on the wire, the reverse of the constructor's
        // argument order.
        buffer.putInt(pageIndex);
        buffer.putInt(pageSize);
        buffer.putShort(flags);
        return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        
        try {
            byte responseTypeCode = buffer.get();
            byte responseVersion = buffer.get();
            short rsponseSessionId = buffer.getShort();
            byte rc = buffer.get();
            int returnLength = buffer.getInt();
            if (returnLength == 0)
            {
                return new ResultCode(rc);
            }
            else
            {
                PagedResponse apiResponse = new PagedResponse();
                apiResponse.page = buffer.getInt();
                // The page size and the entry count are unsigned 16-bit values on the wire, so
                // 0xFFFF reads as 65535.
                apiResponse.pageSize = buffer.getShort() & 0xffff;
                int length = buffer.getShort() & 0xffff;

                if (length > 0)
                {

                    apiResponse.entries = new PhotoInfo[length];
                    for (int i = 0; i < apiResponse.entries.length; i++)
                    {
                        PhotoInfo photo = new PhotoInfo();
                        // Each entry is an 8-byte id, 2-byte width, 2-byte height, 8-byte file
                        // size, 4-byte timestamp and a 1-byte data length, which is 25 bytes
                        // before the optional data.
                        photo.momentID = buffer.getLong();
                        photo.width = buffer.getShort() & 0xffff;
                        photo.height = buffer.getShort() & 0xffff;
                        photo.fileSize = buffer.getLong();
                        photo.createAt = buffer.getInt();
                        // Masking with 0xff keeps the length in 0 to 255; a zero length leaves
                        // photo.data unset and reads nothing more for that entry.
                        short dataLength = (short) (buffer.get() & 0xff);
                        if (dataLength > 0)
                        {
                            photo.data = new byte[dataLength];
                            buffer.get(photo.data);

                        }
                        apiResponse.entries[i] = photo;
                    }
                }

                
                return apiResponse;
            }
        }
        catch (BufferUnderflowException exp)
        {
            Log.e(this.getClass().getName(), exp.getMessage());
        }
        return null;
	}
}
