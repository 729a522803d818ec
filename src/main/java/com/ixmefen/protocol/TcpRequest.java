/*
 * TCP request tied to a user session that writes the session's user id and bytes from its network
 * client after the base request fields, and keeps a 20-byte session token.
 */
package com.ixmefen.protocol;

import com.ixmefen.moment.UserSession;
import com.ixmefen.utility.ByteStream;

import junit.framework.Assert;

public class TcpRequest extends Request {
    private UserSession session;
    private byte[] sessionToken = new byte[20];
    
    public TcpRequest(UserSession session,short command) {
        super(command);
        Assert.assertNotNull(session);
        this.session = session;
    }

    @Override
    public void writeTo(ByteStream bs) {
        super.writeTo(bs);
        bs.put(session.getUser().getUserId());
        bs.put(session.getNetworkClient().fetchExpectedBytes(session));
    }

    public UserSession getSession() {
        return session;
    }

    public byte[] getToken() {
        return sessionToken;
    }

    /**
     * Copies the first 20 bytes into the internal buffer, so a shorter token throws
     * IndexOutOfBoundsException; getToken returns that same array.
     */
    public void setToken(byte[] token) {
        System.arraycopy(token, 0, sessionToken, 0, 20);
    }    

}
