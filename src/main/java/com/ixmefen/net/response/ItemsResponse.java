/*
 * Holds a raw List of items, so callers must cast each element.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

import java.util.List;

public class ItemsResponse extends Response {
    public List items;
}
