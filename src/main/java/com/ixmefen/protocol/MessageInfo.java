package com.ixmefen.protocol;

/**
 * Plain message record. content holds a Post and sender holds a RecordType.
 */
public class MessageInfo {
    public long id;
    public long userId;
    public long targetId;
    public long groupId;
    public byte msgType;
    public RecordType sender;
    public byte priority;
    public byte status;
    public String title;
    public String preview;
    public Post content;
    public int count;
    public long sendTime;
    public long readTime;
    public long replyTime;
    
}
