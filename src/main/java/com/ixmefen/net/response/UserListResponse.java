/*
 * Holds a short count and an array of UserEntry items.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class UserListResponse extends Response {
    public short count;
    public UserEntry[] items;
}
