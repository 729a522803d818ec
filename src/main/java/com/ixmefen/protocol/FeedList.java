/*
 * One page of feeds with a status byte, page number and total.
 */
package com.ixmefen.protocol;

public class FeedList {
    public byte status;
    public int page;
    public int total;
    public Feed[] feeds;
}
