package com.ixmefen.protocol;

/**
 * Plain post body. flags, type and version are stored as given, with no checks here.
 */
public class Post {
    public long[] tagIds;
    public long[] mentionIds;
    public long[] friendIds;
    public short flags;
    public int version;
    public byte type;
    public String content;
    public byte[] mediaData;
    public byte[] audio;
    public byte[] video;
    public byte[] image;
    public byte[] thumbnail;
    public int duration;
    public int commentCount;
    public int likeCount;
    public int shareCount;
    public int viewCount;
    public byte[] extra;
}
