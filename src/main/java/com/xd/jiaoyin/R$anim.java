/*
 * Holds twenty int constants that share the upper 16 bits 0x7f04 and take consecutive lower 16
 * bits 0x0000 through 0x0013. Declaration order here matches both value order and alphabetical
 * order. Each is a static final literal, so javac copies it into every class that reads it, and
 * callers keep the old value until they are rebuilt.
 */
package com.xd.jiaoyin;

public final class R$anim {
    public static final int animation_determinate_progress = 0x7f040000;
    public static final int dialog_enter = 0x7f040001;
    public static final int dialog_exit = 0x7f040002;
    public static final int hide_clock_tag = 0x7f040003;
    public static final int home_bottom_tip_translate = 0x7f040004;
    public static final int home_top_tip_translate = 0x7f040005;
    public static final int logo_animation = 0x7f040006;
    public static final int menu_button_rotate_left = 0x7f040007;
    public static final int menu_button_rotate_right = 0x7f040008;
    public static final int new_moment_mark_in = 0x7f040009;
    public static final int new_moment_mark_out = 0x7f04000a;
    public static final int no_move_page = 0x7f04000b;
    /**
     * Worked value: 0x7f040000 is 2130968576, so adding the lower bits 0x000c gives 2130968588.
     */
    public static final int page_in = 0x7f04000c;
    public static final int page_out = 0x7f04000d;
    public static final int page_pause = 0x7f04000e;
    public static final int page_resume = 0x7f04000f;
    public static final int show_clock_tag = 0x7f040010;
    public static final int sleep_sheep = 0x7f040011;
    public static final int temp_page_in = 0x7f040012;
    public static final int temp_page_out = 0x7f040013;
}
