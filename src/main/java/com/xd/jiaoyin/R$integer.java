/*
 * Holds one integer resource constant, package byte 0x7f, type byte 0x0c.
 */
package com.xd.jiaoyin;

public final class R$integer {
    public static final int get_tencent_weibo_photo_size = 0x7f0c0000;
}
