/*
 * Maps each drawable resource name of the app to an integer ID, so other code can name a drawable
 * resource with a checked Java identifier instead of a raw number. Every value follows Android's
 * 0xPPTTEEEE resource ID layout. The top byte 0x7f is the package, the next byte 0x02 is the
 * resource type shared by all fields here, and the low 16 bits are the entry index. The fields are
 * ordered by name, and their indexes rise by one per line, with one field set apart from that run.
 * The class holds no state beyond these constants and needs no call order.
 */
package com.xd.jiaoyin;

/**
 * Final, and made only of static final int fields set from constant expressions, so each field is
 * a compile-time constant. Java copies its value into every class that reads it and lets it serve
 * as a switch case label. A changed value here therefore reaches other classes only when they are
 * compiled again against this one.
 */
public final class R$drawable {
    /**
     * Entry index 0. The value 0x7f020000 splits into package 0x7f, type 0x02 and entry 0x0000.
     * The pressed name on the next line is entry 1, so a worked lookup of any field is its hex
     * value minus 0x7f020000.
     */
    public static final int activity_cell_button_bkg = 0x7f020000;
    public static final int activity_cell_button_bkg_pressed = 0x7f020001;
    public static final int activity_preview_media_frame = 0x7f020002;
    public static final int activity_sub_text_color = 0x7f020003;
    public static final int add_friend_header_cell_sub_text_color = 0x7f020004;
    public static final int add_friend_header_cell_text_color = 0x7f020005;
    /**
     * The four alphabet_indexer fields pair a dark or light base with a _pressed name directly
     * after it, entries 0x06 to 0x09. That adjacency comes only from name order, so code must name
     * each ID rather than add one to its base.
     */
    public static final int alphabet_indexer_dark_bkg = 0x7f020006;
    public static final int alphabet_indexer_dark_bkg_pressed = 0x7f020007;
    public static final int alphabet_indexer_light_bkg = 0x7f020008;
    public static final int alphabet_indexer_light_bkg_pressed = 0x7f020009;
    public static final int arrived_in_system_time_dot = 0x7f02000a;
    /**
     * The avatar_button frame names come in colour variants. Black, plain, gradient, transparent
     * and white each have a _pressed partner on the next line, while dark, texture and white_grey
     * stand alone. The entries run from 0x0b to 0x17.
     */
    public static final int avatar_button_black_frame = 0x7f02000b;
    public static final int avatar_button_black_frame_pressed = 0x7f02000c;
    public static final int avatar_button_dark_frame = 0x7f02000d;
    public static final int avatar_button_frame = 0x7f02000e;
    public static final int avatar_button_frame_pressed = 0x7f02000f;
    public static final int avatar_button_frame_texture = 0x7f020010;
    public static final int avatar_button_gradient_frame = 0x7f020011;
    public static final int avatar_button_gradient_frame_pressed = 0x7f020012;
    public static final int avatar_button_transparent_frame = 0x7f020013;
    public static final int avatar_button_transparent_frame_pressed = 0x7f020014;
    public static final int avatar_button_white_frame = 0x7f020015;
    public static final int avatar_button_white_frame_pressed = 0x7f020016;
    public static final int avatar_button_white_grey_frame = 0x7f020017;
    /**
     * The avatar_rectangle_frame variants run from 0x18 to 0x20. Of these, only dark and texture
     * have a _pressed entry, each placed right after its base.
     */
    public static final int avatar_rectangle_frame_black = 0x7f020018;
    public static final int avatar_rectangle_frame_dark = 0x7f020019;
    public static final int avatar_rectangle_frame_dark_pressed = 0x7f02001a;
    public static final int avatar_rectangle_frame_gradient = 0x7f02001b;
    public static final int avatar_rectangle_frame_grey = 0x7f02001c;
    public static final int avatar_rectangle_frame_texture = 0x7f02001d;
    public static final int avatar_rectangle_frame_texture_pressed = 0x7f02001e;
    public static final int avatar_rectangle_frame_transparent = 0x7f02001f;
    public static final int avatar_rectangle_frame_white = 0x7f020020;
    public static final int avatar_round_button_white_bkg = 0x7f020021;
    public static final int avatar_round_frame = 0x7f020022;
    /**
     * Shows the base, _default, _pressed triple at entries 0x23 to 0x25. The same three-name
     * pattern recurs for button_4, button_5, camera_cancel, camera_done, clear_button and others,
     * always in that order because of name sorting.
     */
    public static final int awake_button_bkg = 0x7f020023;
    public static final int awake_button_bkg_default = 0x7f020024;
    public static final int awake_button_bkg_pressed = 0x7f020025;
    public static final int awake_icon = 0x7f020026;
    public static final int awake_system_time_dot = 0x7f020027;
    public static final int back = 0x7f020028;
    public static final int bottom_inside_shadow = 0x7f020029;
    public static final int bottom_op_button_bkg = 0x7f02002a;
    public static final int bottom_op_panel_bkg = 0x7f02002b;
    public static final int bottom_panel_bkg = 0x7f02002c;
    public static final int bottom_panel_bkg_1 = 0x7f02002d;
    public static final int bottom_panel_bkg_2 = 0x7f02002e;
    public static final int bottom_tip_bkg = 0x7f02002f;
    public static final int bottom_tip_delete = 0x7f020030;
    /**
     * The bottom_tip_sns base is followed by five per-service names: kaixin, renren, sina, tencent
     * and weixin, entries 0x31 to 0x36. The same five service suffixes recur under check_sns_ and
     * later_share_. The standalone kaixin, renren, sina and tengxun fields farther down are
     * separate entries with their own indexes.
     */
    public static final int bottom_tip_sns = 0x7f020031;
    public static final int bottom_tip_sns_kaixin = 0x7f020032;
    public static final int bottom_tip_sns_renren = 0x7f020033;
    public static final int bottom_tip_sns_sina = 0x7f020034;
    public static final int bottom_tip_sns_tencent = 0x7f020035;
    public static final int bottom_tip_sns_weixin = 0x7f020036;
    public static final int bottom_tip_unread_badge_bkg = 0x7f020037;
    /**
     * bubble_background is followed by bubble_backgroundf and bubble_backgroundn at 0x39 and 0x3a.
     * The suffix letters stand as written, and maptitlebtn uses the same f and n pattern.
     */
    public static final int bubble_background = 0x7f020038;
    public static final int bubble_backgroundf = 0x7f020039;
    public static final int bubble_backgroundn = 0x7f02003a;
    /**
     * button_3 is the only numbered button with an _unable state and a _text_color entry, giving
     * it five IDs from 0x3b to 0x3f. button_4 and button_5 have three each, and button_6 has one.
     */
    public static final int button_3_bkg = 0x7f02003b;
    public static final int button_3_bkg_default = 0x7f02003c;
    public static final int button_3_bkg_pressed = 0x7f02003d;
    public static final int button_3_bkg_unable = 0x7f02003e;
    public static final int button_3_text_color = 0x7f02003f;
    public static final int button_4_bkg = 0x7f020040;
    public static final int button_4_bkg_default = 0x7f020041;
    public static final int button_4_bkg_pressed = 0x7f020042;
    public static final int button_5_bkg = 0x7f020043;
    public static final int button_5_bkg_default = 0x7f020044;
    public static final int button_5_bkg_pressed = 0x7f020045;
    public static final int button_6_bkg = 0x7f020046;
    /**
     * The calendar fields run from 0x47 to 0x50. The next and prev arrows each have a base plus a
     * _pressed entry, and the nav_next_bkg and nav_prev_bkg names sort ahead of them.
     */
    public static final int calendar_date_picker = 0x7f020047;
    public static final int calendar_date_picker_divider = 0x7f020048;
    public static final int calendar_nav_next_bkg = 0x7f020049;
    public static final int calendar_nav_prev_bkg = 0x7f02004a;
    public static final int calendar_next = 0x7f02004b;
    public static final int calendar_next_pressed = 0x7f02004c;
    public static final int calendar_plane = 0x7f02004d;
    public static final int calendar_prev = 0x7f02004e;
    public static final int calendar_prev_pressed = 0x7f02004f;
    public static final int calendar_top_view_bkg = 0x7f020050;
    /**
     * The camera_ names form the largest block, from camera_album at 0x51 to camera_video_red_btn
     * at 0x7a. Worked count: 0x7a minus 0x51 plus one gives 42 entries.
     */
    public static final int camera_album = 0x7f020051;
    public static final int camera_album_default = 0x7f020052;
    public static final int camera_bkg = 0x7f020053;
    public static final int camera_bkg_texture = 0x7f020054;
    public static final int camera_blur_circle = 0x7f020055;
    public static final int camera_blur_default = 0x7f020056;
    public static final int camera_blur_line = 0x7f020057;
    public static final int camera_bottom_panel_divider = 0x7f020058;
    public static final int camera_btn_bkg = 0x7f020059;
    public static final int camera_btn_bkg_shape = 0x7f02005a;
    public static final int camera_btn_selector = 0x7f02005b;
    public static final int camera_cancel = 0x7f02005c;
    public static final int camera_cancel_default = 0x7f02005d;
    public static final int camera_cancel_pressed = 0x7f02005e;
    public static final int camera_crop_indicator = 0x7f02005f;
    public static final int camera_done = 0x7f020060;
    public static final int camera_done_default = 0x7f020061;
    public static final int camera_done_pressed = 0x7f020062;
    /**
     * Flash has only _default names, for off at 0x63 and on at 0x64. Unlike shutter, switch,
     * cancel and done, it has no base or _pressed entry.
     */
    public static final int camera_flash_off_default = 0x7f020063;
    public static final int camera_flash_on_default = 0x7f020064;
    /**
     * The camera_fliter names, spelled as they stand, fill ten entries from 0x65 to 0x6e. They are
     * a block of their own, apart from the fifteen filter_ names at 0xd4 to 0xe2.
     */
    public static final int camera_fliter_bkg = 0x7f020065;
    public static final int camera_fliter_bkg_drawable = 0x7f020066;
    public static final int camera_fliter_btn_bkg = 0x7f020067;
    public static final int camera_fliter_btn_bkg_sel = 0x7f020068;
    public static final int camera_fliter_horizontal_line_shape = 0x7f020069;
    public static final int camera_fliter_select_btn = 0x7f02006a;
    public static final int camera_fliter_select_btn_default = 0x7f02006b;
    public static final int camera_fliter_select_btn_sel = 0x7f02006c;
    public static final int camera_fliter_selected_frame = 0x7f02006d;
    public static final int camera_fliter_transparent = 0x7f02006e;
    /**
     * Shutter and switch each follow the base, _default, _pressed triple, at 0x6f to 0x71 and 0x72
     * to 0x74.
     */
    public static final int camera_shutter = 0x7f02006f;
    public static final int camera_shutter_default = 0x7f020070;
    public static final int camera_shutter_pressed = 0x7f020071;
    public static final int camera_switch = 0x7f020072;
    public static final int camera_switch_default = 0x7f020073;
    public static final int camera_switch_pressed = 0x7f020074;
    public static final int camera_video_black_background = 0x7f020075;
    public static final int camera_video_btn_black_background = 0x7f020076;
    public static final int camera_video_btn_black_background_pressed = 0x7f020077;
    public static final int camera_video_btn_white_background = 0x7f020078;
    public static final int camera_video_countdown_background = 0x7f020079;
    public static final int camera_video_red_btn = 0x7f02007a;
    public static final int cell_bkg = 0x7f02007b;
    public static final int cell_bkg_texture = 0x7f02007c;
    /**
     * There are five check_in kinds: building, entertainment, food, the plain one and
     * transportation. Each has a base, _grey and _light entry, so 5 times 3 gives fifteen IDs from
     * 0x7d to 0x8b. The plain system_time_dot sorts between food and transportation by its
     * letters.
     */
    public static final int check_in_building_system_time_dot = 0x7f02007d;
    public static final int check_in_building_system_time_dot_grey = 0x7f02007e;
    public static final int check_in_building_system_time_dot_light = 0x7f02007f;
    public static final int check_in_entertainment_system_time_dot = 0x7f020080;
    public static final int check_in_entertainment_system_time_dot_grey = 0x7f020081;
    public static final int check_in_entertainment_system_time_dot_light = 0x7f020082;
    public static final int check_in_food_system_time_dot = 0x7f020083;
    public static final int check_in_food_system_time_dot_grey = 0x7f020084;
    public static final int check_in_food_system_time_dot_light = 0x7f020085;
    public static final int check_in_system_time_dot = 0x7f020086;
    public static final int check_in_system_time_dot_grey = 0x7f020087;
    public static final int check_in_system_time_dot_light = 0x7f020088;
    public static final int check_in_transportation_system_time_dot = 0x7f020089;
    public static final int check_in_transportation_system_time_dot_grey = 0x7f02008a;
    public static final int check_in_transportation_system_time_dot_light = 0x7f02008b;
    /**
     * The rectangle and round check shapes each have _box, _checked and _normal names, entries
     * 0x8d to 0x92. They sit after the lone check_mark at 0x8c.
     */
    public static final int check_mark = 0x7f02008c;
    public static final int check_rectangle_box = 0x7f02008d;
    public static final int check_rectangle_checked = 0x7f02008e;
    public static final int check_rectangle_normal = 0x7f02008f;
    public static final int check_round_box = 0x7f020090;
    public static final int check_round_checked = 0x7f020091;
    public static final int check_round_normal = 0x7f020092;
    /**
     * check_sns covers five services times box, checked and normal, which is fifteen entries from
     * 0x93 to 0xa1. Services appear in the same kaixin, renren, sina, tencent, weixin order as
     * bottom_tip_sns.
     */
    public static final int check_sns_kaixin_box = 0x7f020093;
    public static final int check_sns_kaixin_checked = 0x7f020094;
    public static final int check_sns_kaixin_normal = 0x7f020095;
    public static final int check_sns_renren_box = 0x7f020096;
    public static final int check_sns_renren_checked = 0x7f020097;
    public static final int check_sns_renren_normal = 0x7f020098;
    public static final int check_sns_sina_box = 0x7f020099;
    public static final int check_sns_sina_checked = 0x7f02009a;
    public static final int check_sns_sina_normal = 0x7f02009b;
    public static final int check_sns_tencent_box = 0x7f02009c;
    public static final int check_sns_tencent_checked = 0x7f02009d;
    public static final int check_sns_tencent_normal = 0x7f02009e;
    public static final int check_sns_weixin_box = 0x7f02009f;
    public static final int check_sns_weixin_checked = 0x7f0200a0;
    public static final int check_sns_weixin_normal = 0x7f0200a1;
    public static final int clear_button = 0x7f0200a2;
    public static final int clear_button_default = 0x7f0200a3;
    public static final int clear_button_pressed = 0x7f0200a4;
    /**
     * The six clock part names, from the arrows to the minute hand, hold consecutive entries 0xa5
     * to 0xaa.
     */
    public static final int clock_arrow_down = 0x7f0200a5;
    public static final int clock_arrow_up = 0x7f0200a6;
    public static final int clock_center = 0x7f0200a7;
    public static final int clock_dial = 0x7f0200a8;
    public static final int clock_hour_hand = 0x7f0200a9;
    public static final int clock_minute_hand = 0x7f0200aa;
    public static final int comment_avatar_button_frame = 0x7f0200ab;
    public static final int comment_avatar_button_frame_pressed = 0x7f0200ac;
    public static final int comment_avatar_frame = 0x7f0200ad;
    public static final int comments_frame = 0x7f0200ae;
    public static final int contacts_icon = 0x7f0200af;
    public static final int cover_avatar_bkg = 0x7f0200b0;
    public static final int cover_avatar_button_frame = 0x7f0200b1;
    public static final int cover_avatar_button_pressed = 0x7f0200b2;
    public static final int cover_avatar_frame = 0x7f0200b3;
    public static final int cover_avatar_round_frame_large = 0x7f0200b4;
    public static final int cover_avatar_round_frame_small = 0x7f0200b5;
    public static final int cover_button_bkg = 0x7f0200b6;
    public static final int cover_button_default = 0x7f0200b7;
    public static final int cover_button_pressed = 0x7f0200b8;
    public static final int cover_horizontal_sunken_divider = 0x7f0200b9;
    public static final int cover_large_avatar_bkg = 0x7f0200ba;
    public static final int cover_time_dot = 0x7f0200bb;
    public static final int cover_upside_tip_bkg = 0x7f0200bc;
    /**
     * curve_menu has a background, a button triple, then four single icon names: camera, place,
     * sleep and text. Together they span 0xbd to 0xc4.
     */
    public static final int curve_menu_bkg = 0x7f0200bd;
    public static final int curve_menu_button_bkg = 0x7f0200be;
    public static final int curve_menu_button_default = 0x7f0200bf;
    public static final int curve_menu_button_pressed = 0x7f0200c0;
    public static final int curve_menu_camera = 0x7f0200c1;
    public static final int curve_menu_place = 0x7f0200c2;
    public static final int curve_menu_sleep = 0x7f0200c3;
    public static final int curve_menu_text = 0x7f0200c4;
    /**
     * Four default avatar shapes sit from 0xc5 to 0xc8. The cover square variant sorts last
     * because its name starts with default_cover.
     */
    public static final int default_avatar_round = 0x7f0200c5;
    public static final int default_avatar_round_large = 0x7f0200c6;
    public static final int default_avatar_square = 0x7f0200c7;
    public static final int default_cover_avatar_square = 0x7f0200c8;
    public static final int detail_comment_area_top = 0x7f0200c9;
    public static final int detail_media_frame = 0x7f0200ca;
    public static final int detail_moment_bkg = 0x7f0200cb;
    public static final int double_line_bkg = 0x7f0200cc;
    public static final int drop_down_icon = 0x7f0200cd;
    public static final int edit_bkg = 0x7f0200ce;
    public static final int expander_ic_minimized = 0x7f0200cf;
    public static final int feedback_default_mood_dark = 0x7f0200d0;
    public static final int feedback_default_mood_light = 0x7f0200d1;
    public static final int feedback_lock_drak = 0x7f0200d2;
    public static final int feedback_lock_light = 0x7f0200d3;
    /**
     * The fifteen filter_ names run from 0xd4 to 0xe2. filter_8bit comes first because a digit
     * sorts ahead of any letter in this name order.
     */
    public static final int filter_8bit = 0x7f0200d4;
    public static final int filter_ansel = 0x7f0200d5;
    public static final int filter_art = 0x7f0200d6;
    public static final int filter_country = 0x7f0200d7;
    public static final int filter_diana = 0x7f0200d8;
    public static final int filter_fresh = 0x7f0200d9;
    public static final int filter_grid = 0x7f0200da;
    public static final int filter_lake = 0x7f0200db;
    public static final int filter_loko = 0x7f0200dc;
    public static final int filter_lomo = 0x7f0200dd;
    public static final int filter_old_time = 0x7f0200de;
    public static final int filter_original = 0x7f0200df;
    public static final int filter_polaroid = 0x7f0200e0;
    public static final int filter_pro = 0x7f0200e1;
    public static final int filter_silver = 0x7f0200e2;
    public static final int flat_button_bkg = 0x7f0200e3;
    public static final int flat_button_bkg_pressed = 0x7f0200e4;
    public static final int forget_password_bkg = 0x7f0200e5;
    public static final int forget_password_default = 0x7f0200e6;
    public static final int forget_password_pressed = 0x7f0200e7;
    public static final int friend_cell_button_bkg = 0x7f0200e8;
    public static final int friend_cell_button_bkg_pressed = 0x7f0200e9;
    public static final int friend_cell_text_color = 0x7f0200ea;
    public static final int friend_permission_icon = 0x7f0200eb;
    public static final int friend_request_icon = 0x7f0200ec;
    public static final int guide_button_bkg = 0x7f0200ed;
    public static final int guide_button_bkg_default = 0x7f0200ee;
    public static final int guide_button_bkg_pressed = 0x7f0200ef;
    public static final int guide_first_tip = 0x7f0200f0;
    public static final int guide_friend_cell_tip_text_color = 0x7f0200f1;
    public static final int guide_second_tip = 0x7f0200f2;
    /**
     * home_left_menu and home_right_menu are split apart by the four home_menu_add_button names.
     * That follows from their letters: l, then m, then r.
     */
    public static final int home_left_menu = 0x7f0200f3;
    public static final int home_menu_add_button_bkg = 0x7f0200f4;
    public static final int home_menu_add_button_default = 0x7f0200f5;
    public static final int home_menu_add_button_plus = 0x7f0200f6;
    public static final int home_menu_add_button_pressed = 0x7f0200f7;
    public static final int home_right_menu = 0x7f0200f8;
    public static final int horizontal_sunken_divider = 0x7f0200f9;
    public static final int horizontal_sunken_divider_1 = 0x7f0200fa;
    public static final int horizontal_sunken_divider_2 = 0x7f0200fb;
    /**
     * ic_launcher is 0x7f0200fc. Subtracting 0x7f020000 leaves entry 0xfc, which is 252.
     */
    public static final int ic_launcher = 0x7f0200fc;
    public static final int indicator_autocrop = 0x7f0200fd;
    /**
     * Name order puts bottom first at 0xfe and top last at 0x102. So the entry order of the
     * item_bkg pieces runs opposite to the top, middle, bottom reading order, and each has a
     * _pressed twin right after it.
     */
    public static final int item_bkg_bottom = 0x7f0200fe;
    public static final int item_bkg_bottom_pressed = 0x7f0200ff;
    public static final int item_bkg_middle = 0x7f020100;
    public static final int item_bkg_middle_pressed = 0x7f020101;
    public static final int item_bkg_top = 0x7f020102;
    public static final int item_bkg_top_pressed = 0x7f020103;
    public static final int item_container_bkg = 0x7f020104;
    public static final int item_text_color = 0x7f020105;
    public static final int jiaoyin_banners_bkg = 0x7f020106;
    public static final int jiaoyin_banners_button_bkg = 0x7f020107;
    public static final int jiaoyin_banners_button_pressed = 0x7f020108;
    public static final int join_system_time_dot = 0x7f020109;
    public static final int kaixin = 0x7f02010a;
    /**
     * large_mood covers eleven mood names. Awesome has only a base and a _pressed entry, while the
     * other ten each have a base, _bkg and _pressed. That gives 2 plus 30, thirty-two entries from
     * 0x10b to 0x12a.
     */
    public static final int large_mood_awesome = 0x7f02010b;
    public static final int large_mood_awesome_pressed = 0x7f02010c;
    public static final int large_mood_despise = 0x7f02010d;
    public static final int large_mood_despise_bkg = 0x7f02010e;
    public static final int large_mood_despise_pressed = 0x7f02010f;
    public static final int large_mood_dig_out = 0x7f020110;
    public static final int large_mood_dig_out_bkg = 0x7f020111;
    public static final int large_mood_dig_out_pressed = 0x7f020112;
    public static final int large_mood_dizzy = 0x7f020113;
    public static final int large_mood_dizzy_bkg = 0x7f020114;
    public static final int large_mood_dizzy_pressed = 0x7f020115;
    public static final int large_mood_enjoy = 0x7f020116;
    public static final int large_mood_enjoy_bkg = 0x7f020117;
    public static final int large_mood_enjoy_pressed = 0x7f020118;
    public static final int large_mood_envy = 0x7f020119;
    public static final int large_mood_envy_bkg = 0x7f02011a;
    public static final int large_mood_envy_pressed = 0x7f02011b;
    public static final int large_mood_like = 0x7f02011c;
    public static final int large_mood_like_bkg = 0x7f02011d;
    public static final int large_mood_like_pressed = 0x7f02011e;
    public static final int large_mood_perspiration = 0x7f02011f;
    public static final int large_mood_perspiration_bkg = 0x7f020120;
    public static final int large_mood_perspiration_pressed = 0x7f020121;
    public static final int large_mood_pity = 0x7f020122;
    public static final int large_mood_pity_bkg = 0x7f020123;
    public static final int large_mood_pity_pressed = 0x7f020124;
    public static final int large_mood_sad = 0x7f020125;
    public static final int large_mood_sad_bkg = 0x7f020126;
    public static final int large_mood_sad_pressed = 0x7f020127;
    public static final int large_mood_shock = 0x7f020128;
    public static final int large_mood_shock_bkg = 0x7f020129;
    public static final int large_mood_shock_pressed = 0x7f02012a;
    /**
     * The later_share base is followed by the same five service suffixes as bottom_tip_sns,
     * entries 0x12b to 0x130.
     */
    public static final int later_share = 0x7f02012b;
    public static final int later_share_kaixin = 0x7f02012c;
    public static final int later_share_renren = 0x7f02012d;
    public static final int later_share_sina = 0x7f02012e;
    public static final int later_share_tencent = 0x7f02012f;
    public static final int later_share_weixin = 0x7f020130;
    public static final int list_bkg = 0x7f020131;
    public static final int list_bkg_texture = 0x7f020132;
    public static final int list_footer = 0x7f020133;
    public static final int list_horizontal_sunken_divider = 0x7f020134;
    public static final int list_menu_button_bkg = 0x7f020135;
    public static final int list_menu_button_bkg_pressed = 0x7f020136;
    public static final int list_menu_title_bkg = 0x7f020137;
    public static final int listview_transparent_diviver = 0x7f020138;
    public static final int location_button_arrow_right = 0x7f020139;
    public static final int location_button_bkg = 0x7f02013a;
    public static final int location_button_bkg_default = 0x7f02013b;
    public static final int location_button_bkg_pressed = 0x7f02013c;
    public static final int location_divider = 0x7f02013d;
    public static final int location_mark = 0x7f02013e;
    public static final int location_mark_1 = 0x7f02013f;
    /**
     * The four logo_loading frames are consecutive, 0x140 to 0x143. With single-digit suffixes
     * only, name order and numeric order agree here.
     */
    public static final int logo_loading_1 = 0x7f020140;
    public static final int logo_loading_2 = 0x7f020141;
    public static final int logo_loading_3 = 0x7f020142;
    public static final int logo_loading_4 = 0x7f020143;
    public static final int logo_with_text = 0x7f020144;
    public static final int map_horizontal_line_shape = 0x7f020145;
    public static final int map_photo = 0x7f020146;
    /**
     * map_photo_drawable holds 0x7f0201ec, entry 492 and the highest index in the class. That is
     * one above with_permission_icon's 0x7f0201eb, while its neighbours map_photo at 0x146 and
     * maptitlebtn at 0x147 are consecutive. Index order breaks here, so no ID may be derived from
     * a field's position.
     */
    public static final int map_photo_drawable = 0x7f0201ec;
    public static final int maptitlebtn = 0x7f020147;
    public static final int maptitlebtnf = 0x7f020148;
    public static final int maptitlebtnn = 0x7f020149;
    public static final int media_frame = 0x7f02014a;
    public static final int modify_email = 0x7f02014b;
    public static final int modify_mobile = 0x7f02014c;
    public static final int moment_avatar_button_frame = 0x7f02014d;
    public static final int moment_avatar_button_frame_pressed = 0x7f02014e;
    public static final int moment_avatar_frame = 0x7f02014f;
    public static final int moment_bkg = 0x7f020150;
    public static final int moment_details_popup_mood_bkg = 0x7f020151;
    public static final int moment_list_bg = 0x7f020152;
    public static final int moment_list_bkg = 0x7f020153;
    public static final int moment_minor_bkg = 0x7f020154;
    public static final int moment_post_fail = 0x7f020155;
    public static final int moment_timeline_bkg = 0x7f020156;
    public static final int mood_avatar_button_frame = 0x7f020157;
    public static final int mood_avatar_button_frame_pressed = 0x7f020158;
    public static final int mood_avatar_frame = 0x7f020159;
    public static final int moon = 0x7f02015a;
    public static final int more_seen_mood_by_bkg = 0x7f02015b;
    public static final int multi_circle = 0x7f02015c;
    public static final int multi_circle_1 = 0x7f02015d;
    public static final int my_location_mark = 0x7f02015e;
    public static final int network_peng = 0x7f02015f;
    public static final int network_sns = 0x7f020160;
    public static final int new_moment_mark = 0x7f020161;
    public static final int night_bkg = 0x7f020162;
    /**
     * op_button has two sets, the plain one and _1, each with a base, default and pressed entry.
     * Only the _1 set has a disable entry, and a single text_color closes the group, spanning
     * 0x163 to 0x16a.
     */
    public static final int op_button_bkg = 0x7f020163;
    public static final int op_button_bkg_1 = 0x7f020164;
    public static final int op_button_default = 0x7f020165;
    public static final int op_button_default_1 = 0x7f020166;
    public static final int op_button_disable_1 = 0x7f020167;
    public static final int op_button_pressed = 0x7f020168;
    public static final int op_button_pressed_1 = 0x7f020169;
    public static final int op_button_text_color = 0x7f02016a;
    public static final int photo_bkg = 0x7f02016b;
    public static final int photo_map_count_icon = 0x7f02016c;
    public static final int photo_map_count_wide_icon = 0x7f02016d;
    /**
     * The photo_map names for one, two and three photos and for count icons sit from 0x16e to
     * 0x173. Their order follows the words one, photos, three, two, not the count they name.
     */
    public static final int photo_map_jiaoyin_icon_default = 0x7f02016e;
    public static final int photo_map_one_photo_default = 0x7f02016f;
    public static final int photo_map_photos_count_icon_default = 0x7f020170;
    public static final int photo_map_photos_count_icon_wide_default = 0x7f020171;
    public static final int photo_map_three_photos_default = 0x7f020172;
    public static final int photo_map_two_photos_default = 0x7f020173;
    public static final int photo_wall_bkg = 0x7f020174;
    public static final int photowall_filter = 0x7f020175;
    public static final int photowall_video_preview_camera = 0x7f020176;
    public static final int place_list_selector = 0x7f020177;
    public static final int place_location_name_selector = 0x7f020178;
    public static final int place_text_selector = 0x7f020179;
    public static final int plcae_list_shape = 0x7f02017a;
    public static final int plus = 0x7f02017b;
    public static final int popup_avatar_slot = 0x7f02017c;
    public static final int popup_delete_bkg = 0x7f02017d;
    public static final int popup_delete_default = 0x7f02017e;
    public static final int popup_delete_pressed = 0x7f02017f;
    public static final int popup_lock = 0x7f020180;
    public static final int popup_mood_bkg = 0x7f020181;
    public static final int popup_mood_comment_bkg = 0x7f020182;
    public static final int post_moment_bottom_shadow = 0x7f020183;
    public static final int post_moment_top_shadow = 0x7f020184;
    public static final int post_preview_camera = 0x7f020185;
    public static final int post_preview_delete_button = 0x7f020186;
    public static final int post_preview_delete_button_default = 0x7f020187;
    public static final int post_preview_delete_button_pressed = 0x7f020188;
    public static final int post_preview_place = 0x7f020189;
    public static final int rectangle_frame_texture = 0x7f02018a;
    public static final int renren = 0x7f02018b;
    /**
     * The sixteen resouce_uploading frames fill 0x18c to 0x19b, but the names sort as text. So _1
     * is followed by _10 through _16, then _2 through _9. Frame n's ID is not _1 plus n minus 1,
     * and code stepping through frames must list the names in numeric order.
     */
    public static final int resouce_uploading_1 = 0x7f02018c;
    public static final int resouce_uploading_10 = 0x7f02018d;
    public static final int resouce_uploading_11 = 0x7f02018e;
    public static final int resouce_uploading_12 = 0x7f02018f;
    public static final int resouce_uploading_13 = 0x7f020190;
    public static final int resouce_uploading_14 = 0x7f020191;
    public static final int resouce_uploading_15 = 0x7f020192;
    public static final int resouce_uploading_16 = 0x7f020193;
    /**
     * Worked case: resouce_uploading_2 is 0x7f020194, eight past _1's 0x7f02018c, because the
     * seven names _10 to _16 sort between them.
     */
    public static final int resouce_uploading_2 = 0x7f020194;
    public static final int resouce_uploading_3 = 0x7f020195;
    public static final int resouce_uploading_4 = 0x7f020196;
    public static final int resouce_uploading_5 = 0x7f020197;
    public static final int resouce_uploading_6 = 0x7f020198;
    public static final int resouce_uploading_7 = 0x7f020199;
    public static final int resouce_uploading_8 = 0x7f02019a;
    public static final int resouce_uploading_9 = 0x7f02019b;
    public static final int search_icon = 0x7f02019c;
    /**
     * seen_mood_by_button has a plain set and a _1 set, interleaved by name: bkg, bkg_1, default,
     * default_1, pressed, pressed_1. That places them at 0x19d to 0x1a2.
     */
    public static final int seen_mood_by_button_bkg = 0x7f02019d;
    public static final int seen_mood_by_button_bkg_1 = 0x7f02019e;
    public static final int seen_mood_by_button_default = 0x7f02019f;
    public static final int seen_mood_by_button_default_1 = 0x7f0201a0;
    public static final int seen_mood_by_button_pressed = 0x7f0201a1;
    public static final int seen_mood_by_button_pressed_1 = 0x7f0201a2;
    /**
     * send_button adds a _disable state between _default and _pressed, four entries from 0x1a3 to
     * 0x1a6.
     */
    public static final int send_button_bkg = 0x7f0201a3;
    public static final int send_button_bkg_default = 0x7f0201a4;
    public static final int send_button_bkg_disable = 0x7f0201a5;
    public static final int send_button_bkg_pressed = 0x7f0201a6;
    public static final int set_avatar_button_bkg_default = 0x7f0201a7;
    public static final int set_avatar_button_bkg_pressed = 0x7f0201a8;
    public static final int set_avatar_button_frame = 0x7f0201a9;
    public static final int shake_fail = 0x7f0201aa;
    public static final int shake_left_hand = 0x7f0201ab;
    public static final int shake_logo = 0x7f0201ac;
    public static final int shake_right_hand = 0x7f0201ad;
    /**
     * The seven sheep frames are consecutive from 0x1ae to 0x1b4. With no suffix above 9, sheep_1
     * plus n minus 1 gives sheep_n. A tenth frame would sort between _1 and _2 and break that.
     */
    public static final int sheep_1 = 0x7f0201ae;
    public static final int sheep_2 = 0x7f0201af;
    public static final int sheep_3 = 0x7f0201b0;
    public static final int sheep_4 = 0x7f0201b1;
    public static final int sheep_5 = 0x7f0201b2;
    public static final int sheep_6 = 0x7f0201b3;
    public static final int sheep_7 = 0x7f0201b4;
    public static final int sign_in_divider = 0x7f0201b5;
    public static final int sign_in_input_bkg = 0x7f0201b6;
    public static final int sign_in_sns_sina = 0x7f0201b7;
    public static final int sign_in_sns_tencent = 0x7f0201b8;
    public static final int sign_up_bottom_bkg = 0x7f0201b9;
    public static final int sign_up_bottom_bkg_texture = 0x7f0201ba;
    public static final int sign_up_downside_tip_bkg = 0x7f0201bb;
    public static final int sign_up_name_bkg = 0x7f0201bc;
    public static final int sign_up_set_avatar_button_bkg = 0x7f0201bd;
    public static final int sign_up_set_avatar_button_bkg_default = 0x7f0201be;
    public static final int sign_up_set_avatar_button_bkg_pressed = 0x7f0201bf;
    public static final int sign_up_text_color = 0x7f0201c0;
    public static final int sign_up_upside_tip_bkg = 0x7f0201c1;
    public static final int sina = 0x7f0201c2;
    public static final int sleep_system_time_dot = 0x7f0201c3;
    /**
     * small_mood uses the same eleven mood names as large_mood, but with one ID each, entries
     * 0x1c4 to 0x1ce.
     */
    public static final int small_mood_awesome = 0x7f0201c4;
    public static final int small_mood_despise = 0x7f0201c5;
    public static final int small_mood_dig_out = 0x7f0201c6;
    public static final int small_mood_dizzy = 0x7f0201c7;
    public static final int small_mood_enjoy = 0x7f0201c8;
    public static final int small_mood_envy = 0x7f0201c9;
    public static final int small_mood_like = 0x7f0201ca;
    public static final int small_mood_perspiration = 0x7f0201cb;
    public static final int small_mood_pity = 0x7f0201cc;
    public static final int small_mood_sad = 0x7f0201cd;
    public static final int small_mood_shock = 0x7f0201ce;
    public static final int sns_check_rectangle_checked = 0x7f0201cf;
    public static final int speak_moment_frame = 0x7f0201d0;
    public static final int spine = 0x7f0201d1;
    public static final int spine_texture = 0x7f0201d2;
    public static final int splash_bkg = 0x7f0201d3;
    public static final int splash_content = 0x7f0201d4;
    public static final int tengxun = 0x7f0201d5;
    public static final int text_system_time_dot = 0x7f0201d6;
    public static final int three_line_bkg = 0x7f0201d7;
    public static final int time_dot = 0x7f0201d8;
    public static final int time_tag_bkg = 0x7f0201d9;
    public static final int top_panel_bkg = 0x7f0201da;
    public static final int top_panel_bkg_texture = 0x7f0201db;
    public static final int top_tip_view_bkg = 0x7f0201dc;
    public static final int top_tip_view_bkg_default = 0x7f0201dd;
    public static final int top_tip_view_bkg_pressed = 0x7f0201de;
    /**
     * The tutorial frames 1 to 3 sit at 0x1df to 0x1e1. tutorial_bkg follows at 0x1e2, since
     * digits sort ahead of letters.
     */
    public static final int tutorial_1 = 0x7f0201df;
    public static final int tutorial_2 = 0x7f0201e0;
    public static final int tutorial_3 = 0x7f0201e1;
    public static final int tutorial_bkg = 0x7f0201e2;
    public static final int vertical_dash_line = 0x7f0201e3;
    public static final int vertical_gutter = 0x7f0201e4;
    public static final int vertical_sunken_divider = 0x7f0201e5;
    public static final int vertical_sunken_divider_2 = 0x7f0201e6;
    public static final int video_play_button = 0x7f0201e7;
    public static final int video_play_button_bkg = 0x7f0201e8;
    public static final int video_play_button_pressed = 0x7f0201e9;
    public static final int welcome = 0x7f0201ea;
    /**
     * with_permission_icon, at 0x7f0201eb or entry 491, ends the name-ordered run. Together with
     * map_photo_drawable's 492, the 493 fields cover each entry index from 0 to 492 exactly once,
     * so no two names share an ID.
     */
    public static final int with_permission_icon = 0x7f0201eb;
}
