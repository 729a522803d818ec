/*
 * Message fields: user, target, group and moment ids, type bytes, status, title and preview text,
 * a count and a reply time.
 */
package com.ixmefen.protocol;

/**
 * Plain message record. content holds a Post.
 */
public class MessageInfo {
    public long id;
    public long userId;
    public long targetId;
    public long groupId;
    public byte msgType;
    public RecordType recordType;
    public byte recordLength;
    public byte status;
    public String title;
    public String preview;
    public Post content;
    public int count;
    public long momentId;
    public long momentOwnerId;
    public long replyTime;
    
}
