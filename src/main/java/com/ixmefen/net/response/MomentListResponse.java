/*
 * Holds an int total and an array of MomentItem records.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class MomentListResponse extends Response {
    /** 数目 */
    public int total;
    public MomentItem[] moments;
}
