package com.ixmefen.net.response;

import com.ixmefen.protocol.MomentType;

/**
 * The counts default to 0 and author to null until set.
 */
public class MomentItem {
    public long momentID;
    public MomentType author;
    /** 创建时间 */
    public int createAt;
    public int commentCount;
    public int likeCount;
}
