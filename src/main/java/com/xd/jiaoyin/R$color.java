/*
 * Declares 259 int color constants that share the upper 16 bits 0x7f09 and fill the lower 16 bits
 * 0x0000 through 0x0102 with no gap or repeat. Fields are listed alphabetically, so neighbours in
 * the listing are often far apart in value, while fields with a common prefix, such as one
 * button's strokes, gradients and text colors, mostly hold a consecutive run. As static final
 * literals they are inlined into callers at compile time, so a changed value reaches a caller only
 * after it is rebuilt.
 */
package com.xd.jiaoyin;

public final class R$color {
    public static final int above_gutter_in_top_panel = 0x7f090021;
    public static final int above_line_in_bottom_panel = 0x7f090024;
    public static final int above_line_in_camera_bottom_panel = 0x7f090059;
    public static final int above_rectangle_end_color_in_bottom_panel = 0x7f090027;
    public static final int above_rectangle_start_color_in_bottom_panel = 0x7f090026;
    /**
     * The four add_friend_header_cell fields take 0x008c to 0x008f with the text pair before the
     * sub_text pair, each ordered normal then pressed, while the listing puts sub_text first.
     */
    public static final int add_friend_header_cell_sub_text_color_normal = 0x7f09008e;
    public static final int add_friend_header_cell_sub_text_color_pressed = 0x7f09008f;
    public static final int add_friend_header_cell_text_color_normal = 0x7f09008c;
    public static final int add_friend_header_cell_text_color_pressed = 0x7f09008d;
    public static final int alphabet_index_text_color_dark = 0x7f0900a9;
    public static final int alphabet_index_text_color_light = 0x7f0900a8;
    public static final int avatar_background_white = 0x7f090016;
    public static final int avatar_pressed_mask = 0x7f090017;
    public static final int below_gutter_in_top_panel = 0x7f090022;
    public static final int below_line_in_bottom_panel = 0x7f090025;
    public static final int below_line_in_camera_bottom_panel = 0x7f09005a;
    public static final int below_rectangle_end_color_in_bottom_panel = 0x7f090029;
    public static final int below_rectangle_start_color_in_bottom_panel = 0x7f090028;
    /**
     * black1 at 0x0000 is the lowest value here; any field's lower 16 bits are its offset from
     * 0x7f090000, which is 2131296256 in decimal.
     */
    public static final int black1 = 0x7f090000;
    public static final int black2 = 0x7f090001;
    /**
     * The gradient runs start 0x61, center 0x62, end 0x63, although the listing puts center first
     * and start last.
     */
    public static final int bottom_inside_shadow_gradient_center = 0x7f090062;
    public static final int bottom_inside_shadow_gradient_end = 0x7f090063;
    public static final int bottom_inside_shadow_gradient_start = 0x7f090061;
    /**
     * bottom_op_ fields occupy 0x009b to 0x00a0 in the order panel shadow, panel background,
     * button default, pressed, text, text shadow; bottom_tip_view sits apart at 0x0094 and 0x0095
     * with its unread count color first.
     */
    public static final int bottom_op_button_color_default = 0x7f09009d;
    public static final int bottom_op_button_color_pressed = 0x7f09009e;
    public static final int bottom_op_button_text_color = 0x7f09009f;
    public static final int bottom_op_button_text_shadow_color = 0x7f0900a0;
    public static final int bottom_op_panel_bkg_color = 0x7f09009c;
    public static final int bottom_op_panel_bkg_shadow_color = 0x7f09009b;
    public static final int bottom_tip_view_text_color = 0x7f090095;
    public static final int bottom_tip_view_unread_num_color = 0x7f090094;
    /**
     * button_3 holds the run 0x00d4 to 0x00e1: outside and inside stroke, gradient start and end,
     * the same four for pressed, then the three-stop unable gradient and the default, unable and
     * shadow text colors. For example gradient_start is 0xd6 and gradient_end 0xd7, though the
     * listing shows end first.
     */
    public static final int button_3_gradient_end = 0x7f0900d7;
    public static final int button_3_gradient_start = 0x7f0900d6;
    public static final int button_3_inside_stroke = 0x7f0900d5;
    public static final int button_3_outside_stroke = 0x7f0900d4;
    public static final int button_3_pressed_gradient_end = 0x7f0900db;
    public static final int button_3_pressed_gradient_start = 0x7f0900da;
    public static final int button_3_pressed_inside_stroke = 0x7f0900d9;
    public static final int button_3_pressed_outside_stroke = 0x7f0900d8;
    public static final int button_3_text_default_color = 0x7f0900df;
    public static final int button_3_text_shadow_color = 0x7f0900e1;
    public static final int button_3_text_unable_color = 0x7f0900e0;
    public static final int button_3_unable_gradient_center = 0x7f0900dd;
    public static final int button_3_unable_gradient_end = 0x7f0900de;
    public static final int button_3_unable_gradient_start = 0x7f0900dc;
    /**
     * button_4 repeats button_3's layout without the unable entries, ten fields from 0x00e2 to
     * 0x00eb; each of its first eight offsets is button_3's matching offset plus 14, e.g. outside
     * stroke 0xd4 + 14 = 0xe2.
     */
    public static final int button_4_gradient_end = 0x7f0900e5;
    public static final int button_4_gradient_start = 0x7f0900e4;
    public static final int button_4_inside_stroke = 0x7f0900e3;
    public static final int button_4_outside_stroke = 0x7f0900e2;
    public static final int button_4_pressed_gradient_end = 0x7f0900e9;
    public static final int button_4_pressed_gradient_start = 0x7f0900e8;
    public static final int button_4_pressed_inside_stroke = 0x7f0900e7;
    public static final int button_4_pressed_outside_stroke = 0x7f0900e6;
    public static final int button_4_text_color = 0x7f0900ea;
    public static final int button_4_text_shadow_color = 0x7f0900eb;
    /**
     * button_5 has button_4's ten-field layout from 0x00f2 to 0x00fb, 16 above it, with the
     * jiaoyin_tip_ and sns_ fields filling 0x00ec to 0x00f1 in between.
     */
    public static final int button_5_gradient_end = 0x7f0900f5;
    public static final int button_5_gradient_start = 0x7f0900f4;
    public static final int button_5_inside_stroke = 0x7f0900f3;
    public static final int button_5_outside_stroke = 0x7f0900f2;
    public static final int button_5_pressed_gradient_end = 0x7f0900f9;
    public static final int button_5_pressed_gradient_start = 0x7f0900f8;
    public static final int button_5_pressed_inside_stroke = 0x7f0900f7;
    public static final int button_5_pressed_outside_stroke = 0x7f0900f6;
    public static final int button_5_text_color = 0x7f0900fa;
    public static final int button_5_text_shadow_color = 0x7f0900fb;
    /**
     * calendar_ fields span 0x00ae to 0x00be with pressed_stoke at 0x00b0 inside the span; the
     * date text colors run shadow black 0xb1, shadow white 0xb2, orange 0xb3, white 0xb4, gray
     * 0xb5.
     */
    public static final int calendar_date_text_gray = 0x7f0900b5;
    public static final int calendar_date_text_orange = 0x7f0900b3;
    public static final int calendar_date_text_shadow_black = 0x7f0900b1;
    public static final int calendar_date_text_shadow_white = 0x7f0900b2;
    public static final int calendar_date_text_white = 0x7f0900b4;
    public static final int calendar_divider_gray = 0x7f0900ae;
    public static final int calendar_divider_white = 0x7f0900af;
    public static final int calendar_top_view_divider_transparent_black = 0x7f0900ba;
    public static final int calendar_top_view_divider_transparent_white = 0x7f0900bb;
    public static final int calendar_top_view_gradient_center_color = 0x7f0900bd;
    public static final int calendar_top_view_gradient_end_color = 0x7f0900be;
    public static final int calendar_top_view_gradient_start_color = 0x7f0900bc;
    public static final int calendar_unit_pressed_bkg = 0x7f0900b7;
    public static final int calendar_unit_text_bkg = 0x7f0900b6;
    public static final int calendar_week_text = 0x7f0900b8;
    public static final int calendar_week_view_bkg = 0x7f0900b9;
    /**
     * The calender_ fields continue directly in value from 0x00bf to 0x00d3 but sort after every
     * calendar_ field, so both spellings must be searched to cover the span 0x00ae to 0x00d3.
     */
    public static final int calender_date_picker_content_bkg = 0x7f0900c4;
    /**
     * The four selected dividers 0x00c7 to 0x00ca are numbered in value order, followed by the top
     * gradient start, center, end (0xcb to 0xcd) and the bottom one (0xce to 0xd0).
     */
    public static final int calender_date_picker_content_item_selected_divider_1 = 0x7f0900c7;
    public static final int calender_date_picker_content_item_selected_divider_2 = 0x7f0900c8;
    public static final int calender_date_picker_content_item_selected_divider_3 = 0x7f0900c9;
    public static final int calender_date_picker_content_item_selected_divider_4 = 0x7f0900ca;
    public static final int calender_date_picker_content_item_selected_gradient_bottom_center = 0x7f0900cf;
    public static final int calender_date_picker_content_item_selected_gradient_bottom_end = 0x7f0900d0;
    public static final int calender_date_picker_content_item_selected_gradient_bottom_start = 0x7f0900ce;
    public static final int calender_date_picker_content_item_selected_gradient_top_center = 0x7f0900cc;
    public static final int calender_date_picker_content_item_selected_gradient_top_end = 0x7f0900cd;
    public static final int calender_date_picker_content_item_selected_gradient_top_start = 0x7f0900cb;
    public static final int calender_date_picker_content_item_text_black = 0x7f0900c6;
    public static final int calender_date_picker_content_item_text_gray = 0x7f0900c5;
    public static final int calender_date_picker_divider_center_color = 0x7f0900d2;
    public static final int calender_date_picker_divider_end_color = 0x7f0900d3;
    /**
     * Its stops run strat 0xd1, center 0xd2, end 0xd3, closing the calender_ span just before
     * button_3 begins at 0xd4.
     */
    public static final int calender_date_picker_divider_strat_color = 0x7f0900d1;
    public static final int calender_date_picker_title_divider_color = 0x7f0900c3;
    public static final int calender_date_picker_title_text_color = 0x7f0900c2;
    public static final int calender_date_picker_title_view_bkg = 0x7f0900c1;
    public static final int calender_top_view_text_color = 0x7f0900c0;
    public static final int calender_top_view_text_shadow_color = 0x7f0900bf;
    /**
     * camera_ prefixed fields take 0x0054 to 0x0058; the run goes on to 0x005d with the
     * above_/below_line_in_camera and start/center/end_color_in_camera fields, which are listed
     * under other letters.
     */
    public static final int camera_bottom_panel_divider_dark = 0x7f090054;
    public static final int camera_bottom_panel_divider_light = 0x7f090055;
    public static final int camera_btn_end_bkg = 0x7f090057;
    public static final int camera_btn_start_bkg = 0x7f090056;
    /**
     * camera_fliter_ fields sit apart at 0x0090 to 0x0093, ordered button background, name, lense,
     * horizontal line.
     */
    public static final int camera_fliter_btn_bkg_default = 0x7f090090;
    public static final int camera_fliter_btn_name_color = 0x7f090091;
    public static final int camera_fliter_horizontal_line_color = 0x7f090093;
    public static final int camera_fliter_lense_color = 0x7f090092;
    public static final int camera_pic_option_bkg = 0x7f090058;
    /**
     * cell_text_color 0x39 and its shadow 0x3a lead a run that continues with title_text,
     * title_divider and all location_ fields up to 0x0046.
     */
    public static final int cell_text_color = 0x7f090039;
    public static final int cell_text_shadow_color = 0x7f09003a;
    public static final int center_color_in_camera_bottom_panel = 0x7f09005c;
    public static final int comment_more_text_color = 0x7f090051;
    /**
     * cover_avatar_bkg at 0x0064 opens the long run through 0x008b that holds the list_menu_,
     * list_sunken_, place_, popup_mood_, friend_cell_, op_button_ and cover_button_ fields among
     * others.
     */
    public static final int cover_avatar_bkg = 0x7f090064;
    /**
     * cover_button_ takes 0x0087 to 0x008b with light stroke before dark stroke, the opposite of
     * op_button_, whose dark stroke 0x79 precedes its light stroke 0x7a.
     */
    public static final int cover_button_dark_stroke = 0x7f090088;
    public static final int cover_button_gradient_end = 0x7f09008a;
    public static final int cover_button_gradient_start = 0x7f090089;
    public static final int cover_button_light_stroke = 0x7f090087;
    public static final int cover_button_pressed_color = 0x7f09008b;
    /**
     * cover_stranger_hint_ (0xa3, 0xa4) and cover_sunken_divider_ (0x99, 0x9a) are not adjacent to
     * the cover_button_ run despite the shared prefix.
     */
    public static final int cover_stranger_hint_text_color = 0x7f0900a3;
    public static final int cover_stranger_hint_text_shadow_color = 0x7f0900a4;
    public static final int cover_sunken_divider_dark = 0x7f090099;
    public static final int cover_sunken_divider_light = 0x7f09009a;
    public static final int curve_menu_text_color = 0x7f090060;
    public static final int determinate_progress_white = 0x7f090048;
    public static final int double_line_bkg_solid_color = 0x7f090053;
    public static final int double_line_bkg_stroke_color = 0x7f090052;
    public static final int end_color_in_camera_bottom_panel = 0x7f09005d;
    /**
     * normal 0x76 and pressed 0x78 are not consecutive: guide_friend_cell_tip_text_color_normal
     * takes 0x0077 between them.
     */
    public static final int friend_cell_text_color_normal = 0x7f090076;
    public static final int friend_cell_text_color_pressed = 0x7f090078;
    public static final int full_screen_bkg = 0x7f090037;
    /**
     * grey1 to grey4 take 0x0002 to 0x0005 right after black1 and black2, followed by white 0x06,
     * window_bkg 0x07 and moment_bkg 0x08.
     */
    public static final int grey1 = 0x7f090002;
    public static final int grey2 = 0x7f090003;
    public static final int grey3 = 0x7f090004;
    public static final int grey4 = 0x7f090005;
    /**
     * guide_button_ uses button_4's ten-field stroke, gradient, pressed, text layout, from 0x000c
     * to 0x0015.
     */
    public static final int guide_button_gradient_end = 0x7f09000f;
    public static final int guide_button_gradient_start = 0x7f09000e;
    public static final int guide_button_inside_stroke = 0x7f09000d;
    public static final int guide_button_outside_stroke = 0x7f09000c;
    public static final int guide_button_pressed_gradient_end = 0x7f090013;
    public static final int guide_button_pressed_gradient_start = 0x7f090012;
    public static final int guide_button_pressed_inside_stroke = 0x7f090011;
    public static final int guide_button_pressed_outside_stroke = 0x7f090010;
    public static final int guide_button_text_color = 0x7f090014;
    public static final int guide_button_text_shadow_color = 0x7f090015;
    public static final int guide_friend_cell_tip_text_color_normal = 0x7f090077;
    public static final int guide_list_footer_tip_text_color = 0x7f0900ad;
    /**
     * input_tip_color 0x004d sits in the run 0x0047 to 0x0053 with transparent_white,
     * determinate_progress_white, the seen_mood_by_count and time_tag pairs, switch_text,
     * single_line title and hint, comment_more and double_line fields.
     */
    public static final int input_tip_color = 0x7f09004d;
    public static final int item_color = 0x7f0900a7;
    public static final int jiaoyin_tip_bkg_color = 0x7f0900ec;
    public static final int jiaoyin_tip_text_color = 0x7f0900ed;
    public static final int jiaoyin_tip_text_shadow_color = 0x7f0900ee;
    public static final int list_footer_loading_text_color = 0x7f09005e;
    public static final int list_footer_loading_text_color_gray = 0x7f09005f;
    public static final int list_menu_sub_text_color = 0x7f09006a;
    public static final int list_menu_text_color = 0x7f090069;
    public static final int list_menu_title_bkg_gradient_end = 0x7f090066;
    public static final int list_menu_title_bkg_gradient_start = 0x7f090065;
    public static final int list_menu_title_text_color = 0x7f090067;
    public static final int list_menu_title_text_shadow_color = 0x7f090068;
    public static final int list_sunken_divider_dark = 0x7f09006b;
    public static final int list_sunken_divider_light = 0x7f09006c;
    public static final int list_tip_color = 0x7f09006d;
    /**
     * location_button_ runs gradient start 0x3f, end 0x40, pressed start 0x41, end 0x42, then
     * stroke 0x43, with the divider gradient at 0x44 and 0x45.
     */
    public static final int location_button_gradient_end = 0x7f090040;
    public static final int location_button_gradient_start = 0x7f09003f;
    public static final int location_button_pressed_gradient_end = 0x7f090042;
    public static final int location_button_pressed_gradient_start = 0x7f090041;
    public static final int location_button_stroke = 0x7f090043;
    public static final int location_divider_gradient_end = 0x7f090045;
    public static final int location_divider_gradient_start = 0x7f090044;
    public static final int location_text_color = 0x7f090046;
    public static final int map_popview_text_color_gray = 0x7f0900ab;
    public static final int map_popview_text_color_light = 0x7f0900aa;
    public static final int moment_bkg = 0x7f090008;
    public static final int new_moment_mark_text_color = 0x7f0900a2;
    /**
     * op_button_1_ takes 0x0081 to 0x0086: dark and light stroke, gradient start and end, then
     * pressed background 0x85 and disable background 0x86, the last being listed second.
     */
    public static final int op_button_1_dark_stroke = 0x7f090081;
    public static final int op_button_1_disable_bkg = 0x7f090086;
    public static final int op_button_1_gradient_end = 0x7f090084;
    public static final int op_button_1_gradient_start = 0x7f090083;
    public static final int op_button_1_light_stroke = 0x7f090082;
    public static final int op_button_1_pressed_bkg = 0x7f090085;
    public static final int op_button_dark_stroke = 0x7f090079;
    public static final int op_button_gradient_end = 0x7f09007c;
    public static final int op_button_gradient_start = 0x7f09007b;
    public static final int op_button_light_stroke = 0x7f09007a;
    public static final int op_button_pressed_bkg = 0x7f09007d;
    public static final int op_button_pressed_dark_stroke = 0x7f09007e;
    public static final int op_button_pressed_light_stroke = 0x7f09007f;
    public static final int op_button_text_color = 0x7f090080;
    /**
     * place_ fields run place_list_bkg 0x6e, place_name_sel 0x6f, place_other_text_sel 0x70,
     * place_no_sel 0x71, place_bkg 0x72 and the cache hint 0x73, so place_bkg, listed first, has
     * nearly the highest value.
     */
    public static final int place_bkg = 0x7f090072;
    public static final int place_list_bkg = 0x7f09006e;
    public static final int place_list_cache_hint_color = 0x7f090073;
    public static final int place_name_sel_color = 0x7f09006f;
    public static final int place_no_sel_color = 0x7f090071;
    public static final int place_other_text_sel_color = 0x7f090070;
    public static final int popup_mood_navigation_dot_color = 0x7f090074;
    public static final int popup_mood_navigation_dot_highlight_color = 0x7f090075;
    public static final int post_frame_bkg_color = 0x7f0900a1;
    public static final int post_permission_text_color = 0x7f090038;
    public static final int pressed_stoke = 0x7f0900b0;
    public static final int release_text_color_transparent_white = 0x7f0900ac;
    /**
     * seen_mood_by_button_ holds two sets in 0x002a to 0x0036: the plain set of seven starts with
     * dark stroke 0x2a and has gradient start and end, while the _1 set of six starts with
     * background 0x31 and has no gradient fields.
     */
    public static final int seen_mood_by_button_bkg_1 = 0x7f090031;
    public static final int seen_mood_by_button_dark_stroke = 0x7f09002a;
    public static final int seen_mood_by_button_dark_stroke_1 = 0x7f090032;
    public static final int seen_mood_by_button_gradient_end = 0x7f09002d;
    public static final int seen_mood_by_button_gradient_start = 0x7f09002c;
    public static final int seen_mood_by_button_light_stroke = 0x7f09002b;
    public static final int seen_mood_by_button_light_stroke_1 = 0x7f090033;
    public static final int seen_mood_by_button_pressed_bkg = 0x7f09002e;
    public static final int seen_mood_by_button_pressed_bkg_1 = 0x7f090034;
    public static final int seen_mood_by_button_pressed_dark_stroke = 0x7f09002f;
    public static final int seen_mood_by_button_pressed_dark_stroke_1 = 0x7f090035;
    public static final int seen_mood_by_button_pressed_light_stroke = 0x7f090030;
    public static final int seen_mood_by_button_pressed_light_stroke_1 = 0x7f090036;
    public static final int seen_mood_by_count_dark = 0x7f09004a;
    public static final int seen_mood_by_count_white = 0x7f090049;
    public static final int setting_content_color = 0x7f0900a6;
    public static final int setting_title_color = 0x7f0900a5;
    /**
     * At 0x0102 this is the highest value here, 2131296514 in decimal; with
     * text_2_text_shadow_color 0x0100 and single_line_text_color 0x0101 it shows the lower bits
     * going past 0x00ff.
     */
    public static final int sign_in_up_bkg = 0x7f090102;
    public static final int sign_up_button_text_default_color = 0x7f0900fd;
    public static final int sign_up_button_text_pressed_color = 0x7f0900fe;
    public static final int single_line_hint_text_color = 0x7f090050;
    public static final int single_line_text_color = 0x7f090101;
    public static final int single_line_title_color = 0x7f09004f;
    public static final int sns_checked_button_text_color = 0x7f0900ef;
    public static final int sns_mask_cancel_button_bkg = 0x7f0900f1;
    public static final int sns_mask_view_bkg = 0x7f0900f0;
    public static final int splash_bkg_gradient_center = 0x7f09000a;
    public static final int splash_bkg_gradient_end = 0x7f09000b;
    public static final int splash_bkg_gradient_start = 0x7f090009;
    public static final int start_color_in_camera_bottom_panel = 0x7f09005b;
    /**
     * sunken_divider_ fields span 0x0018 to 0x001e as dark/light pairs for plain, _1 and _2, with
     * center_2 at 0x1d between dark_2 0x1c and light_2 0x1e.
     */
    public static final int sunken_divider_center_2 = 0x7f09001d;
    public static final int sunken_divider_dark = 0x7f090018;
    public static final int sunken_divider_dark_1 = 0x7f09001a;
    public static final int sunken_divider_dark_2 = 0x7f09001c;
    public static final int sunken_divider_light = 0x7f090019;
    public static final int sunken_divider_light_1 = 0x7f09001b;
    public static final int sunken_divider_light_2 = 0x7f09001e;
    public static final int switch_text_color = 0x7f09004e;
    public static final int text_1_text_color = 0x7f0900fc;
    public static final int text_2_text_color = 0x7f0900ff;
    public static final int text_2_text_shadow_color = 0x7f090100;
    public static final int text_gray = 0x7f09001f;
    public static final int time_line = 0x7f090020;
    public static final int time_tag_bottom_text_color = 0x7f09004c;
    public static final int time_tag_top_text_color = 0x7f09004b;
    public static final int title_divider_dark = 0x7f09003d;
    public static final int title_divider_light = 0x7f09003e;
    public static final int title_text_color = 0x7f09003b;
    public static final int title_text_shadow_color = 0x7f09003c;
    public static final int top_panel_bottom_color_dark = 0x7f090023;
    /**
     * top_tip_view_ text color 0x96 precedes the default 0x97 and pressed 0x98 backgrounds, and
     * cover_sunken_divider_ dark and light continue at 0x99 and 0x9a.
     */
    public static final int top_tip_view_bkg_default_color = 0x7f090097;
    public static final int top_tip_view_bkg_pressed_color = 0x7f090098;
    public static final int top_tip_view_text_color = 0x7f090096;
    public static final int transparent_white = 0x7f090047;
    /**
     * white is 0x0006 and window_bkg, the last field listed, is 0x0007, so alphabetical position
     * says nothing about a value's size.
     */
    public static final int white = 0x7f090006;
    public static final int window_bkg = 0x7f090007;
}
