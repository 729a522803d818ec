/*
 * Fetches a user's bindings to external share sites, filtered by a platform mask, over a
 * session-authenticated TCP request with command 1033. toBytes writes the header, user id and
 * session token, then the 16-bit mask. parseResponse reads a 16-bit flags word. For each site bit
 * that is set, in a fixed site order, it copies a length-prefixed key and secret into the next
 * account slot of a ShareBindingExt. An empty body gives a ResultCode, and a truncated one is
 * logged and gives null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.ShareBindingExt;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ItemResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetSocialBindingsRequest extends TcpRequest {
    /**
     * The mask is written unchanged into the last two bytes of the request body.
     */
    private short platformMask;
	public GetSocialBindingsRequest(UserSession session, short platformMask) {
		super(session, (short) 1033);
		this.platformMask = platformMask;
	}

	@Override
	public byte[] toBytes() {
		// 38 bytes = 8 header + 8 user id + 20 token + 2 mask.
		ByteBuffer buffer = ByteBuffer.allocate(38);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)0xcd);
        buffer.put((byte)0x04);
        buffer.putShort(command);
        buffer.putInt(7680); // body length (30) shifted left by one byte
        buffer.putLong(this.getSession().getUser().getUserId());
        byte[] token = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());
        setToken(token);
        buffer.put(token);
        buffer.putShort(this.platformMask);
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
			    ItemResponse apiResponse = new ItemResponse();
			    
    		  	// A zero flags word returns the ItemResponse without creating an item or reading
    		  	// further.
    		  	short bFlags = buffer.getShort();
        		if (bFlags != 0)
        		{
        		  	apiResponse.item = new ShareBindingExt();
        		  	apiResponse.item.flags = bFlags;
        		 
        		  	// index advances only for sites that are present, so slots are packed: with
        		  	// only TENCENT and RENREN set, TENCENT fills accounts[0] and RENREN fills
        		  	// accounts[1].
        		  	int index = 0;
        		  	// Sites are checked in the order SINA, TENCENT, KAIXIN, RENREN, JIEPANG, and
        		  	// the reply must list its entries in that same order for the offsets to line
        		  	// up.
        		  	if ((apiResponse.item.flags & ShareSite.SINA.getCode()) != 0) 
        		  	{
            		    // Each length prefix is one unsigned byte (masked with 0xFF), so a key or
            		    // secret is 0 to 255 bytes long; for example 0xC8 reads as 200, not -56.
            		    int atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].key = new byte[atl];
            		    
            		    // The bytes are copied from the backing array directly, so the next line
            		    // must move the position past them before the secret length is read.
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].key, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].secret = new byte[atl];
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].secret, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    index++;
            		} 

        		  	// Same key and secret layout as the SINA block, written to the next free slot.
        		  	if ((apiResponse.item.flags & ShareSite.TENCENT.getCode()) != 0) 
        		  	{
            		    int atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].key = new byte[atl];
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].key, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].secret = new byte[atl];
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].secret, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    index++;
        		    }
            		  	
        		  	// Same layout again; index equals the number of sites already read above.
        		  	if ((apiResponse.item.flags & ShareSite.KAIXIN.getCode()) != 0) 
        		  	{
            		    int atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].key = new byte[atl];
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].key, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].secret = new byte[atl];
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].secret, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    index++;
        		    }
            		  	
        		  	// Same layout, filling the slot after any earlier sites.
        		  	if ((apiResponse.item.flags & ShareSite.RENREN.getCode()) != 0) 
        		  	{
            		    int atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].key = new byte[atl];
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].key, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].secret = new byte[atl];
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].secret, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    index++;
        		    }
            		  	
        		  	// Last site in the order; index is not read after this block.
        		  	if ((apiResponse.item.flags & ShareSite.JIEPANG.getCode()) != 0) 
        		  	{
            		    int atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].key = new byte[atl];
            		    System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].key, 0, atl);
            		    buffer.position(buffer.position() + atl);
            		    atl = buffer.get() & 0xFF;
            		    apiResponse.item.accounts[index].secret = new byte[atl];
                        System.arraycopy(buffer.array(), buffer.position(), apiResponse.item.accounts[index].secret, 0, atl);
                        buffer.position(buffer.position() + atl);
            		    index++;
        		    }
                }				
			    
        		return apiResponse;
			}
		} catch (BufferUnderflowException exp) {
			// This also catches underflow from the per-site length bytes, and the partly filled
			// response is dropped.
			Log.e(this.getClass().getName(), "Truncated response", exp);
		}
		return null;

	}
}
