/*
 * Holds the int ID of one raw resource, under type byte 0x06.
 */
package com.xd.jiaoyin;

public final class R$raw {
    public static final int shake_effect=0x7f060000;
}
