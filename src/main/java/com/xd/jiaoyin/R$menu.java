/*
 * Holds the int IDs of three menu resources, under type byte 0x0d.
 */
package com.xd.jiaoyin;

public final class R$menu {
    public static final int home=0x7f0d0000;
    public static final int other=0x7f0d0001;
    public static final int self=0x7f0d0002;
}
