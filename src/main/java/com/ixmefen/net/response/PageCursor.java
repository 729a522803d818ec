package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

/**
 * 分页信息
 */
public class PageCursor extends Response {
    /** 页数 */
    public int pageIndex;
    
    /** 时间戳 */
    public long timestamp;
}
