package com.ixmefen.protocol;

/**
 * One SNS account: key holds the account id (or access token) and secret the display name (or
 * token secret), both as bytes; name is the display name as text.
 */
public class ShareAccount {
    public byte[] key;
    public byte[] secret;
    public String name;
}
