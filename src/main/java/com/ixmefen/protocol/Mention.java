/*
 * A mentioned user id paired with a LinkType badge.
 */
package com.ixmefen.protocol;

public class Mention {
    public long userId;
    public LinkType badge;
}
