/*
 * Sends command 275 over a session-authenticated TCP request carrying a target id, a level and two
 * type bytes, and reads back a profile. After the 9-byte response header, an empty body yields a
 * ResultCode. Otherwise ProfileParser reads the rest and is returned only if its parse succeeds;
 * failed parses and truncated buffers give null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ProfileParser;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UpdateAlbumRequest extends TcpRequest {
	private long targetId;
	private int level;
	private byte typeCode;	
    private byte subType;
    
	public UpdateAlbumRequest(UserSession session, long target, int level,byte typecode,byte subType) {
		super(session,(short) 275);
		targetId = target;
		this.level = level;
		this.typeCode = typecode;
        this.subType = subType;
	}
	
	@Override 
	public byte[] toBytes() {
		// 50 bytes = 8 header + 8 user id + 20 token + 8 target + 4 level + 1 type + 1 subtype.
		ByteBuffer buffer = ByteBuffer.allocate(50);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)0xcd);
        buffer.put((byte)0x04);
        buffer.putShort(command);
        buffer.putInt(10752); // body length (42) shifted left by one byte
        buffer.putLong(this.getSession().getUser().getUserId());
        byte[] token = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());
        setToken(token);
        buffer.put(token);
        buffer.putLong(targetId);
        buffer.putInt(level);
        buffer.put(typeCode);
        buffer.put(subType);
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
            // The buffer is passed on positioned just after the header, so ProfileParser starts at
            // the body.
            ProfileParser rtn = new ProfileParser();
            if (rtn.parse(buffer)) return rtn;
        } catch (BufferUnderflowException exp)
        {
            Log.e(this.getClass().getName(), exp.getMessage());
        }
        return null;
	}
}
