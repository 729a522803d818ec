package com.ixmefen.protocol;

/**
 * A list of user ids as a reply carries it.
 */
public class IdList {
    public long[] ids;
}
