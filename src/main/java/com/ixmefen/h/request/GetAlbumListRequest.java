/*
 * Sends a session-authenticated TCP request with command 1028 and decodes the reply into a list of
 * feed events. toBytes writes an 8-byte header, the user id and a token fetched from the session's
 * network client, and also stores that token via setToken. parseResponse reads a 9-byte response
 * header. It returns a ResultCode when the body length is zero and an EventListResponse otherwise;
 * a truncated buffer or an encoding failure is logged and yields null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.EventListResponse;
import com.ixmefen.net.response.FeedEvent;
import com.ixmefen.net.response.ResultCode;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetAlbumListRequest extends TcpRequest {

	public GetAlbumListRequest(UserSession session) {
		super(session,(short) 1028);
	}
	
	@Override 
	public byte[] toBytes() {
		// 36 bytes = 8-byte header + 8-byte user id + 20-byte token; a longer token overflows the
		// buffer and throws, and a shorter one leaves trailing zero bytes.
		ByteBuffer buffer = ByteBuffer.allocate(36);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)0xcd);
        buffer.put((byte)0x04);
        buffer.putShort(command);
        buffer.putInt(7168); // body length (28) shifted left by one byte
        buffer.putLong(this.getSession().getUser().getUserId());
        byte[] token = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());
        setToken(token);
        buffer.put(token);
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
            	 EventListResponse eventList = new EventListResponse();

                // The event count is read as a signed short; zero leaves events unassigned.
                short length = buffer.getShort();                 
                if (length != 0)
                {

                    eventList.events = new FeedEvent[length];
                    for (int i = 0; i < eventList.events.length; i++)
                    {
                    	// Each event is preceded by a two-byte value that is read and discarded,
                    	// so readFrom starts at the event's own fields.
                    	buffer.getShort();//to pass the unused var
                    	eventList.events[i] = new FeedEvent();
                    	eventList.events[i].readFrom(buffer);
                    }
                }

                
                return eventList;
            }
        }
        catch (BufferUnderflowException exp)
        {
            Log.e(this.getClass().getName(), exp.getMessage());
        } catch (UnsupportedEncodingException exp){
        	Log.e(this.getClass().getName(), exp.getMessage());
        }
        return null;
	}
}
