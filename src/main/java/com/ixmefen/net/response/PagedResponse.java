/*
 * Holds a page number, a page size and that page's PhotoInfo entries.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.PhotoInfo;
import com.ixmefen.protocol.Response;

public class PagedResponse extends Response {
    public int page;
    public int pageSize;
    public PhotoInfo[] entries;
}
