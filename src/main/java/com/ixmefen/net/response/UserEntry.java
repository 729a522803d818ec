/*
 * Pairs a user id with a RawData profile that the constructor creates, so profile starts non-null.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.RawData;

public class UserEntry {
    public long userId;
    public RawData profile;
    
    public UserEntry() {
        profile = new RawData();
    }
}
