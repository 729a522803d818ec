/*
 * Holds the int ID of one XML resource, under type byte 0x05.
 */
package com.xd.jiaoyin;

public final class R$xml {
    public static final int search=0x7f050000;
}
