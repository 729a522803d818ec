/*
 * Post fields: tag, mention and friend id lists, flags, text, media bytes, location and weather
 * bytes, with length and count fields alongside.
 */
package com.ixmefen.protocol;

public class Post {
    public long[] tagIds;
    public long[] mentionIds;
    public long[] friendIds;
    public short flags;
    public int version;
    public byte type;
    public String content;
    public byte[] mediaData;
    public byte[] city;
    public byte[] weather;
    public byte[] cityArea;
    public byte[] place;
    public int tipsTime;
    public int tagCount;
    public int mediaLength;
    public int contentLength;
    public int placeLength;
    public byte[] description;
}
