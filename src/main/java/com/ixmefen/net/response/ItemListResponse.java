/*
 * Holds an array of Comment objects in its items field.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Comment;
import com.ixmefen.protocol.Response;

public class ItemListResponse extends Response {
    public Comment[] items;
}
