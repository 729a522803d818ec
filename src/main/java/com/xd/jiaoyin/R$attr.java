/*
 * Twenty-three int constants share the upper 16 bits 0x7f01 and use each lower value from 0x0000
 * to 0x0016 exactly once. Declaration order follows value order only up to edge_size at 0x000e. As
 * compile-time constants they can serve as switch case labels.
 */
package com.xd.jiaoyin;

public final class R$attr {
    public static final int frame_src = 0x7f010000;
    public static final int photo_src = 0x7f010001;
    public static final int time = 0x7f010002;
    public static final int item_size = 0x7f010003;
    public static final int progress_bkg_color = 0x7f010004;
    public static final int progress_color = 0x7f010005;
    public static final int progress_ring_size = 0x7f010006;
    public static final int divider = 0x7f010007;
    public static final int divider1 = 0x7f010008;
    public static final int divider2 = 0x7f010009;
    public static final int divider_size = 0x7f01000a;
    public static final int divider_margin = 0x7f01000b;
    public static final int edge_left = 0x7f01000c;
    public static final int edge_right = 0x7f01000d;
    public static final int edge_size = 0x7f01000e;
    public static final int image = 0x7f010010;
    /**
     * toXDelta (0x12) is declared before fromXDelta (0x11), and text (0x0f) sits near the end, so
     * declaration position does not sort these by value.
     */
    public static final int toXDelta = 0x7f010012;
    public static final int fromXDelta = 0x7f010011;
    public static final int radii = 0x7f010013;
    public static final int backGroudDrawable = 0x7f010014;
    public static final int text = 0x7f01000f;
    public static final int c_image = 0x7f010015;
    public static final int c_text = 0x7f010016;
}
