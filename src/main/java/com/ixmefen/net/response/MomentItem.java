package com.ixmefen.net.response;

import com.ixmefen.protocol.MomentType;

/**
 * The coordinates default to 0 and momentType to null until set.
 */
public class MomentItem {
    public long momentID;
    public MomentType momentType;
    /** 创建时间 */
    public int createAt;
    public int longitude;
    public int latitude;
}
