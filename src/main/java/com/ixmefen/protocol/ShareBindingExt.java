package com.ixmefen.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The SNS accounts bound to a user: a ShareSite bit per site in flags, and one account per set bit,
 * in ShareSite order, packed from index 0. On the wire: u16 flags, then per account a one-byte
 * length and the key, a one-byte length and the secret.
 */
public class ShareBindingExt {
    private static final ShareSite[] ORDER = { ShareSite.SINA, ShareSite.TENCENT, ShareSite.KAIXIN,
            ShareSite.RENREN, ShareSite.JIEPANG };

    public short flags;
    public ShareAccount[] accounts = new ShareAccount[5];

    public ShareBindingExt() {
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = new ShareAccount();
        }
    }

    public int size() {
        int size = 2;
        int index = 0;
        for (ShareSite site : ORDER) {
            if ((flags & site.getCode()) != 0) {
                size += 2 + length(accounts[index].key) + length(accounts[index].secret);
                index++;
            }
        }
        return size;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(flags);
        int index = 0;
        for (ShareSite site : ORDER) {
            if ((flags & site.getCode()) != 0) {
                put(buffer, accounts[index].key);
                put(buffer, accounts[index].secret);
                index++;
            }
        }
        return buffer.array();
    }

    private static int length(byte[] data) {
        return data == null ? 0 : data.length;
    }

    private static void put(ByteBuffer buffer, byte[] data) {
        buffer.put((byte) length(data));
        if (data != null) {
            buffer.put(data);
        }
    }
}
