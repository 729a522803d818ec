package com.ixmefen.protocol;

/**
 * SNS sites as bits of the share and binding flags.
 */
public enum ShareSite {
    SINA(0x0001),
    TENCENT(0x0002),
    WEIXIN(0x0004),
    KAIXIN(0x0008),
    RENREN(0x0010),
    JIEPANG(0x0020);

    private short code;

    ShareSite(int code) {
        this.code = (short) code;
    }

    public short getCode() {
        return code;
    }
}
