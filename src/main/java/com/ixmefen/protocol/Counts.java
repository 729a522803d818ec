package com.ixmefen.protocol;

/**
 * A pair of counts read from a list reply.
 */
public class Counts {
    public int totalCount;
    public int count;
}
