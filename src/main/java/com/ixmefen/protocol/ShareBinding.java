package com.ixmefen.protocol;

/**
 * The SNS sites bound to a user: a ShareSite bit per site in flags, and one entry per set bit, in
 * ShareSite order, packed from index 0.
 */
public class ShareBinding {
    public short flags;
    public RawData[] accounts = new RawData[5];

    public ShareBinding() {
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = new RawData();
        }
    }
}
