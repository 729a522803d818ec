package com.ixmefen.protocol;

/**
 * One SNS account: key holds the account id (or access token) and secret the display name (or
 * token secret), both as bytes; name is the avatar URL that SnsApiHelper.getCurrentUserInfo
 * reads, which the SNS sign-up passes on as sns_avatar_url.
 */
public class ShareAccount {
    public byte[] key;
    public byte[] secret;
    public String name;
}
