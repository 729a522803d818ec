/*
 * Holds the int IDs of 24 style resources, each under type byte 0x07 of package 0x7f.
 */
package com.xd.jiaoyin;

public final class R$style {
    /**
     * Names appear in character-code order, uppercase first, but the IDs do not follow it:
     * AnimationPreview is 0x0000 and BackgroundOnly is 0x000c. Together the 24 indices still fill
     * 0x0000 through 0x0017 without gaps.
     */
    public static final int AnimationPreview=0x7f070000;
    public static final int BackgroundOnly=0x7f07000c;
    public static final int CalendarDatePickerDialog=0x7f07000d;
    public static final int DialogStyle=0x7f07000a;
    public static final int book_theme=0x7f070007;
    public static final int button_3=0x7f070010;
    public static final int button_4=0x7f070011;
    public static final int button_6=0x7f070012;
    public static final int choosePicStyle=0x7f070009;
    public static final int list_theme=0x7f070005;
    public static final int moment_list_theme=0x7f070006;
    public static final int mystyle=0x7f07000b;
    public static final int night_theme=0x7f070008;
    public static final int notification_text=0x7f070013;
    public static final int notification_title=0x7f070014;
    public static final int splash_theme=0x7f070003;
    public static final int text_1=0x7f070016;
    public static final int text_2=0x7f070017;
    public static final int text_shadow_white=0x7f070015;
    public static final int theme=0x7f070001;
    public static final int tutorial_theme=0x7f070004;
    public static final int under_shadow_text=0x7f07000e;
    public static final int upper_shadow_text=0x7f07000f;
    public static final int white_theme=0x7f070002;
}
