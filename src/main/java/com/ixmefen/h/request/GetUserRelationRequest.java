/*
 * Fetches a page of relation counts for a target user with command 1280 over a
 * session-authenticated TCP request. toBytes appends the target id, a one-byte type code, the page
 * index and the page size after the user id and token. parseResponse turns a non-empty body into a
 * CountsListResponse of total/count pairs. An empty body gives a ResultCode and a truncated one
 * yields null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Counts;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.CountsListResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetUserRelationRequest extends TcpRequest {
	private long targetUserID_;
	private byte typeCode;
	private int pageSize;
	private int pageIndex;
    
	public GetUserRelationRequest(UserSession session, long target, byte type,int page, int pSize)
	{
		super(session, (short) 1280);
		targetUserID_ = target;
		typeCode = type;
		pageIndex = page;
		pageSize = pSize;
	}
	
	@Override 
	public byte[] toBytes() {
		// 53 bytes = 8 header + 8 user id + 20 token + 8 target + 1 type + 4 page index + 4 page
		// size.
		ByteBuffer buffer = ByteBuffer.allocate(53);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)0xcd);
        buffer.put((byte)0x04);
        buffer.putShort(command);
        buffer.putInt(11520); // body length (45) shifted left by one byte
        buffer.putLong(this.getSession().getUser().getUserId());
        byte[] token = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());
        setToken(token);
        buffer.put(token);
        buffer.putLong(this.targetUserID_);
        // The single type byte is why the body length is odd (45).
        buffer.put(typeCode);
        buffer.putInt(pageIndex);
        buffer.putInt(pageSize);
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
                // The item count is an unsigned 16-bit value; zero returns a CountsListResponse
                // with items unassigned.
                int length = buffer.getShort() & 0xffff;

                CountsListResponse relations = new CountsListResponse();

                 
                if (length > 0)
                {

                    relations.items = new Counts[length];
                    for (int i = 0; i < relations.items.length; i++)
                    {
                        Counts  relation = new Counts();
                        // Each item is 8 bytes, a 4-byte total count then a 4-byte count, so n
                        // items need 8n bytes after the count field.
                        relation.totalCount = buffer.getInt();
                        relation.count = buffer.getInt();
                        relations.items[i]=relation;
                    }
                }

                
                return relations;
            }
        }
        catch (BufferUnderflowException exp)
        {
            Log.e(this.getClass().getName(), exp.getMessage());
        }
        return null;
	}
}
