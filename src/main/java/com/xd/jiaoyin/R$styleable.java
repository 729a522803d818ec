/*
 * Pairs each styleable group, an int array of attribute resource IDs, with index constants into
 * that array. A custom view passes the array to obtainStyledAttributes and reads the returned
 * TypedArray at those indices. The index constants are positions, not IDs, so each one is valid
 * only with its own array.
 */
package com.xd.jiaoyin;

public final class R$styleable {
    public static final int[] CurveAnimation=new int[]{0x7f010011, 0x7f010012, 0x7f010013};
    public static final int CurveAnimation_fromXDelta=0x00000000;
    /**
     * radii is 2, so it reads the third slot, 0x7f010013. toXDelta is 1 although it is listed
     * after radii, because indices follow array order and not name order.
     */
    public static final int CurveAnimation_radii=0x00000002;
    public static final int CurveAnimation_toXDelta=0x00000001;
    public static final int[] CustomImageButton={0x7f010015, 0x7f010016};
    public static final int CustomImageButton_c_image=0x00000000;
    public static final int CustomImageButton_c_text=0x00000001;
    public static final int[] CustomView={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010};
    public static final int CustomView_divider=0x00000007;
    public static final int CustomView_divider1=0x00000008;
    public static final int CustomView_divider2=0x00000009;
    public static final int CustomView_divider_margin=0x0000000b;
    public static final int CustomView_divider_size=0x0000000a;
    public static final int CustomView_edge_left=0x0000000c;
    public static final int CustomView_edge_right=0x0000000d;
    public static final int CustomView_edge_size=0x0000000e;
    public static final int CustomView_frame_src=0x00000000;
    /**
     * CustomView has 17 attributes, so its indices run from 0 to 16; image, at 0x10, reads the
     * last slot, 0x7f010010.
     */
    public static final int CustomView_image=0x00000010;
    public static final int CustomView_item_size=0x00000003;
    public static final int CustomView_photo_src=0x00000001;
    public static final int CustomView_progress_bkg_color=0x00000004;
    public static final int CustomView_progress_color=0x00000005;
    public static final int CustomView_progress_ring_size=0x00000006;
    public static final int CustomView_text=0x0000000f;
    public static final int CustomView_time=0x00000002;
    public static final int[] RotateView={0x7f010014};
    /**
     * RotateView has a single attribute, so 0 is its only index.
     */
    public static final int RotateView_backGroudDrawable=0x00000000;
}
