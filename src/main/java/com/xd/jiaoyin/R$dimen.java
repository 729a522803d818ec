/*
 * Maps dimension names to fixed int identifiers, one public static final field per name, with no
 * methods and no mutable state. Every value shares the same upper sixteen bits, 0x7f0a, and only
 * the low sixteen bits tell entries apart, from 0x0000 up to 0x01b5. Each field is a compile-time
 * constant, so the Java compiler copies the number straight into any class that reads it, and
 * those reads never touch this class at run time. A number changed here therefore reaches only
 * callers that are recompiled against it.
 */
package com.xd.jiaoyin;

/**
 * Declared final and holding only static constants, the class carries no per-instance data, and
 * callers reach every field through the class name. A field matters only through its number, so
 * renaming a field breaks callers at compile time, while editing a number changes what they
 * receive with no compile error at all.
 */
public final class R$dimen {
    /**
     * Sits ahead of the alphabetical run that follows, so field order here can't be used to find a
     * name or infer its value. Its low part 0x00a4 falls between jiaoyin_banners_text_size_1 at
     * 0x00a3 and jiaoyin_banners_margin_left at 0x00a5. In decimal the value is 2131361792 + 164 =
     * 2131361956, the form it takes when an int is printed.
     */
    public static final int jiaoyin_banners_text_size_2=0x7f0a00a4;
    /**
     * Numbers don't follow the names. above_gutter_offset_in_top_panel at 0x004f is followed in
     * value by below_gutter_offset_in_top_panel at 0x0050 and top_panel_height at 0x0051, which
     * sit far apart in this list.
     */
    public static final int above_gutter_offset_in_top_panel = 0x7f0a004f;
    public static final int activity_photo_height = 0x7f0a012f;
    public static final int add_friend_header_cell_sub_text_size = 0x7f0a00ef;
    public static final int add_friend_header_cell_text_size = 0x7f0a00ee;
    public static final int add_place_icon_size = 0x7f0a014c;
    public static final int alphabet_index_text_size = 0x7f0a0135;
    public static final int alphabet_indexer_width = 0x7f0a0134;
    public static final int amap_center_x = 0x7f0a0151;
    public static final int amap_center_y = 0x7f0a0152;
    /**
     * The four avatar_button_size values run 0x0011 large, 0x0012 normal, 0x0013 middle, 0x0014
     * small. This numeric order differs from the alphabetical order of the lines below. Code that
     * steps through sizes by adding to an id would visit them in the numeric order, not the listed
     * one.
     */
    public static final int avatar_button_size_large = 0x7f0a0011;
    public static final int avatar_button_size_middle = 0x7f0a0013;
    public static final int avatar_button_size_normal = 0x7f0a0012;
    public static final int avatar_button_size_small = 0x7f0a0014;
    public static final int avatar_dot_margin_top = 0x7f0a0036;
    public static final int avatar_gap = 0x7f0a0115;
    public static final int avatar_inside_margin = 0x7f0a005e;
    public static final int avatar_margin_left = 0x7f0a0066;
    public static final int avatar_margin_top = 0x7f0a0064;
    /**
     * Shares a run of consecutive values with related margins: avatar_text_margin 0x0015,
     * comment_avatar_text_margin 0x0016, photo_avatar_text_margin 0x0017 and
     * photo_text_margin_left_without_avatar 0x0018. Each pair of neighbours differs by exactly
     * one.
     */
    public static final int avatar_text_margin = 0x7f0a0015;
    public static final int below_gutter_offset_in_top_panel = 0x7f0a0050;
    public static final int bottom_op_button_text_size = 0x7f0a0112;
    public static final int bottom_op_panel_height = 0x7f0a0111;
    /**
     * The bottom_panel fields fill 0x0052 to 0x0058 with no gap. bottom_panel_height is 0x0052,
     * bottom_panel_height_1 is 0x0053, the rectangle entries take 0x0054 to 0x0056, and the gutter
     * entries take 0x0057 and 0x0058, even though the alphabetical listing mixes these groups.
     */
    public static final int bottom_panel_above_gutter_top = 0x7f0a0057;
    public static final int bottom_panel_above_rectangle_bottom = 0x7f0a0055;
    public static final int bottom_panel_above_rectangle_top = 0x7f0a0054;
    public static final int bottom_panel_below_gutter_top = 0x7f0a0058;
    public static final int bottom_panel_below_rectangle_top = 0x7f0a0056;
    public static final int bottom_panel_height = 0x7f0a0052;
    public static final int bottom_panel_height_1 = 0x7f0a0053;
    public static final int bottom_tip_view_height = 0x7f0a0100;
    public static final int bottom_tip_view_padding_left_right = 0x7f0a0101;
    public static final int bottom_tip_view_text_margin_left_right = 0x7f0a0104;
    public static final int bottom_tip_view_text_size = 0x7f0a0103;
    public static final int bottom_tip_view_unread_num_text_size = 0x7f0a0102;
    /**
     * Each numbered button style takes four consecutive values in the same pattern: text size,
     * left/right padding, top/bottom padding, radius. For button_3 that is 0x0173, 0x0174, 0x0175
     * and 0x0176, where text_size holds the lowest value despite being listed third.
     */
    public static final int button_3_left_right_padding = 0x7f0a0174;
    public static final int button_3_radius = 0x7f0a0176;
    public static final int button_3_text_size = 0x7f0a0173;
    public static final int button_3_top_bottom_padding = 0x7f0a0175;
    /**
     * button_4 continues the same pattern directly after button_3's radius: text_size 0x0177,
     * left_right_padding 0x0178, top_bottom_padding 0x0179, radius 0x017a.
     */
    public static final int button_4_left_right_padding = 0x7f0a0178;
    public static final int button_4_radius = 0x7f0a017a;
    public static final int button_4_text_size = 0x7f0a0177;
    public static final int button_4_top_bottom_padding = 0x7f0a0179;
    /**
     * button_5 follows with text_size 0x017b, left_right_padding 0x017c, top_bottom_padding 0x017d
     * and radius 0x017e. text_1 repeats the same four-field pattern from 0x017f to 0x0182.
     */
    public static final int button_5_left_right_padding = 0x7f0a017c;
    public static final int button_5_radius = 0x7f0a017e;
    public static final int button_5_text_size = 0x7f0a017b;
    public static final int button_5_top_bottom_padding = 0x7f0a017d;
    /**
     * The calendar fields together span 0x0153 to 0x016d. Within the date picker the button group
     * takes 0x0165 to 0x0168 with text_size lowest, padding_top_bottom, margin_left_right and
     * view_padding next in that order.
     */
    public static final int calendar_date_picker_button_margin_left_right = 0x7f0a0167;
    public static final int calendar_date_picker_button_padding_top_bottom = 0x7f0a0166;
    public static final int calendar_date_picker_button_text_size = 0x7f0a0165;
    public static final int calendar_date_picker_button_view_padding = 0x7f0a0168;
    public static final int calendar_date_picker_content_item_height = 0x7f0a0164;
    public static final int calendar_date_picker_content_item_text_size = 0x7f0a0163;
    public static final int calendar_date_picker_content_view_height = 0x7f0a0162;
    /**
     * The three divider widths are adjacent: calendar_week_divider_width 0x0153,
     * calendar_divider_width 0x0154 and this one at 0x0155. This holds even though the three names
     * appear in separate places in the listing.
     */
    public static final int calendar_date_picker_divider_width = 0x7f0a0155;
    public static final int calendar_date_picker_title_padding_left = 0x7f0a0160;
    public static final int calendar_date_picker_title_padding_top_bottom = 0x7f0a0161;
    public static final int calendar_date_picker_title_size = 0x7f0a015f;
    public static final int calendar_divider_width = 0x7f0a0154;
    public static final int calendar_plane_margin_bottom = 0x7f0a016d;
    public static final int calendar_plane_margin_right = 0x7f0a016c;
    public static final int calendar_pressed_stroke_width = 0x7f0a0156;
    public static final int calendar_top_view_height = 0x7f0a0158;
    public static final int calendar_top_view_nav_padding = 0x7f0a0157;
    public static final int calendar_top_view_navigation_margin_left_right = 0x7f0a015a;
    public static final int calendar_top_view_text_size = 0x7f0a0159;
    public static final int calendar_unit_date_text_size = 0x7f0a015b;
    /**
     * The day and text offsets for a calendar unit, calendar_unit_day_offset_x 0x0169,
     * calendar_unit_text_margin_top 0x016a and calendar_unit_text_offset_x 0x016b, sit after the
     * date picker values rather than beside calendar_unit_date_text_size at 0x015b.
     */
    public static final int calendar_unit_day_offset_x = 0x7f0a0169;
    public static final int calendar_unit_text_margin_top = 0x7f0a016a;
    public static final int calendar_unit_text_offset_x = 0x7f0a016b;
    public static final int calendar_unit_text_size = 0x7f0a015c;
    public static final int calendar_week_divider_width = 0x7f0a0153;
    public static final int calendar_week_text_size = 0x7f0a015d;
    public static final int calendar_week_view_height = 0x7f0a015e;
    public static final int camera_bkg_padding = 0x7f0a00c1;
    public static final int camera_fliter_gap = 0x7f0a0122;
    public static final int camera_fliter_height = 0x7f0a011d;
    public static final int camera_fliter_image_margin = 0x7f0a011a;
    public static final int camera_fliter_lense_height = 0x7f0a00fc;
    public static final int camera_fliter_lense_name_size = 0x7f0a00fe;
    public static final int camera_fliter_lense_name_text_X = 0x7f0a00ff;
    public static final int camera_fliter_lense_padding_buttom = 0x7f0a00fd;
    public static final int camera_fliter_list_height = 0x7f0a00fb;
    public static final int camera_fliter_margin_buttom = 0x7f0a0132;
    public static final int camera_fliter_margin_right = 0x7f0a0133;
    public static final int camera_fliter_name_size = 0x7f0a011b;
    public static final int camera_fliter_padding = 0x7f0a0119;
    public static final int camera_fliter_padding_list = 0x7f0a011c;
    /**
     * The rotation-related camera fields are consecutive: camera_fliter_text_width 0x011e, its
     * rotate_90 variant 0x011f, its rotate_270 variant 0x0120, then camera_fliter_rotate_90 at
     * 0x0121. The unsuffixed width holds the lowest of the four.
     */
    public static final int camera_fliter_rotate_90 = 0x7f0a0121;
    public static final int camera_fliter_text_width = 0x7f0a011e;
    public static final int camera_fliter_text_width_rotate_270 = 0x7f0a0120;
    public static final int camera_fliter_text_width_rotate_90 = 0x7f0a011f;
    public static final int camera_option_btn_height = 0x7f0a00c2;
    public static final int camera_option_half_margin = 0x7f0a0118;
    public static final int camera_option_margin = 0x7f0a0117;
    public static final int camera_pic_btn_padding = 0x7f0a00c4;
    public static final int camera_pic_btn_width = 0x7f0a00c3;
    public static final int camera_switch_height = 0x7f0a00c0;
    public static final int camera_switch_margin = 0x7f0a00bf;
    public static final int check_rectangle_box_height = 0x7f0a010f;
    public static final int check_rectangle_box_width = 0x7f0a010e;
    public static final int check_round_box_size = 0x7f0a0110;
    public static final int clock_arrow_down_size = 0x7f0a006c;
    public static final int clock_arrow_margin_left = 0x7f0a006d;
    public static final int clock_arrow_up_size = 0x7f0a006b;
    public static final int clock_dail_size = 0x7f0a006f;
    public static final int clock_tag_height = 0x7f0a006e;
    public static final int clock_tag_margin_left = 0x7f0a0071;
    public static final int clock_tag_margin_top = 0x7f0a0072;
    public static final int comment_avatar_text_margin = 0x7f0a0016;
    public static final int comment_text_size = 0x7f0a007d;
    public static final int comments_preview_divider_margin = 0x7f0a001d;
    public static final int comments_preview_left_padding = 0x7f0a0022;
    public static final int comments_preview_left_right_padding = 0x7f0a0023;
    public static final int comments_preview_top_bottom_padding = 0x7f0a0021;
    public static final int comments_top_bottom_padding = 0x7f0a0024;
    public static final int cover_avatar_inside_margin_bottom = 0x7f0a00ac;
    public static final int cover_avatar_inside_margin_left = 0x7f0a00a9;
    public static final int cover_avatar_inside_margin_right = 0x7f0a00aa;
    public static final int cover_avatar_inside_margin_top = 0x7f0a00ab;
    public static final int cover_avatar_radius = 0x7f0a00ad;
    public static final int cover_avatar_size_large = 0x7f0a0094;
    public static final int cover_avatar_size_small = 0x7f0a0095;
    public static final int cover_button_height = 0x7f0a00bb;
    public static final int cover_button_radius = 0x7f0a00ba;
    public static final int cover_button_width = 0x7f0a00bc;
    public static final int cover_button_width_1 = 0x7f0a00bd;
    public static final int cover_divider_size = 0x7f0a010d;
    public static final int cover_large_avatar_inside_margin_bottom = 0x7f0a00b1;
    public static final int cover_large_avatar_inside_margin_left = 0x7f0a00ae;
    public static final int cover_large_avatar_inside_margin_right = 0x7f0a00af;
    public static final int cover_large_avatar_inside_margin_top = 0x7f0a00b0;
    public static final int create_btn_width = 0x7f0a014d;
    public static final int curve_menu_camera_margin_left = 0x7f0a0088;
    public static final int curve_menu_padding_bottom = 0x7f0a008b;
    public static final int curve_menu_padding_left = 0x7f0a008a;
    public static final int curve_menu_place_margin_left = 0x7f0a0087;
    public static final int curve_menu_radii = 0x7f0a0084;
    public static final int curve_menu_sleep_margin_left = 0x7f0a0085;
    public static final int curve_menu_text_margin_left = 0x7f0a0086;
    public static final int curve_menu_text_size = 0x7f0a0089;
    /**
     * divider_size at 0x001b and moment_divider_size at 0x001c are neighbours.
     * comments_preview_divider_margin follows at 0x001d, so a range check spanning these three
     * covers exactly 0x001b through 0x001d.
     */
    public static final int divider_size = 0x7f0a001b;
    public static final int friend_cell_text_size = 0x7f0a00e3;
    public static final int friend_list_location_margin_top = 0x7f0a01a0;
    public static final int friend_list_location_text_size = 0x7f0a019f;
    public static final int friend_list_location_width = 0x7f0a019e;
    public static final int friends_suggested_title_text_padding_left_right = 0x7f0a00ec;
    public static final int friends_suggested_title_text_padding_top_bottom = 0x7f0a00ed;
    public static final int friends_suggested_title_text_size = 0x7f0a00eb;
    /**
     * The get_ size fields occupy 0x01a8 to 0x01b0 in one unbroken run. Each photo size is
     * immediately followed by its for_width variant, for example get_tiny_photo_size 0x01aa and
     * get_tiny_photo_size_for_width 0x01ab. get_cover_size closes the run at 0x01b0.
     */
    public static final int get_cover_size = 0x7f0a01b0;
    public static final int get_large_avatar_size = 0x7f0a01a9;
    public static final int get_large_photo_size = 0x7f0a01ae;
    public static final int get_large_photo_size_for_width = 0x7f0a01af;
    public static final int get_small_avatar_size = 0x7f0a01a8;
    public static final int get_small_photo_size = 0x7f0a01ac;
    public static final int get_small_photo_size_for_width = 0x7f0a01ad;
    public static final int get_tiny_photo_size = 0x7f0a01aa;
    public static final int get_tiny_photo_size_for_width = 0x7f0a01ab;
    public static final int guide_add_friend_cell_text_size = 0x7f0a0145;
    public static final int guide_add_friend_cell_tip_text_size = 0x7f0a0146;
    public static final int guide_add_friend_footer_tip_padding = 0x7f0a0147;
    public static final int guide_add_friend_no_suggested_friend_tip_text_size = 0x7f0a0148;
    public static final int guide_button_corners_radius = 0x7f0a000d;
    public static final int guide_button_height = 0x7f0a000e;
    public static final int guide_button_left_right_padding = 0x7f0a000f;
    public static final int guide_button_text_size = 0x7f0a000c;
    public static final int guide_button_top_bottom_padding = 0x7f0a0010;
    /**
     * gutter_size at 0x0008 sits between spine_size at 0x0007 and splash_content_margin_top at
     * 0x0009. That places it among the smallest values in the class, even though it is listed
     * mid-way.
     */
    public static final int gutter_size = 0x7f0a0008;
    public static final int home_cover_avatar_margin_bottom = 0x7f0a008e;
    public static final int home_cover_avatar_margin_left = 0x7f0a0096;
    public static final int home_cover_avatar_time_dot_parent_height = 0x7f0a008d;
    public static final int home_cover_height = 0x7f0a008c;
    public static final int home_cover_time_dot_margin_left = 0x7f0a0092;
    public static final int home_cover_time_dot_margin_top = 0x7f0a0093;
    public static final int home_cover_time_line_height = 0x7f0a0090;
    public static final int home_cover_time_line_margin_left = 0x7f0a0091;
    public static final int home_cover_time_margin_left = 0x7f0a008f;
    public static final int home_cover_time_margin_top = 0x7f0a0097;
    public static final int home_moment_padding_left = 0x7f0a004c;
    public static final int index_over_size = 0x7f0a0136;
    public static final int input_tip_text_size = 0x7f0a007a;
    public static final int item_container_corner = 0x7f0a012e;
    /**
     * The jiaoyin_cover and jiaoyin_banners entries form a block from 0x0098 to 0x00a8, ordered in
     * value as they would be laid out rather than alphabetically. For example,
     * jiaoyin_banners_height at 0x00a6 comes after jiaoyin_banners_margin_left at 0x00a5.
     */
    public static final int jiaoyin_banners_height = 0x7f0a00a6;
    public static final int jiaoyin_banners_location_margin_bottom = 0x7f0a00a2;
    public static final int jiaoyin_banners_margin_left = 0x7f0a00a5;
    public static final int jiaoyin_banners_text_size_1 = 0x7f0a00a3;
    public static final int jiaoyin_button_text_size = 0x7f0a009e;
    public static final int jiaoyin_cover_avatar_margin_bottom = 0x7f0a009c;
    public static final int jiaoyin_cover_avatar_margin_left = 0x7f0a009b;
    public static final int jiaoyin_cover_avatar_time_line_parent_height = 0x7f0a0099;
    public static final int jiaoyin_cover_time_line_height = 0x7f0a0098;
    public static final int jiaoyin_cover_time_line_margin_left = 0x7f0a009a;
    public static final int jiaoyin_moment_padding_left = 0x7f0a004d;
    public static final int jiaoyin_nick_name_time_margin_left = 0x7f0a00a7;
    public static final int jiaoyin_tip_button_left_right_padding = 0x7f0a01a1;
    public static final int jiaoyin_tip_text_size = 0x7f0a009d;
    public static final int jiaoyin_tip_view_content_margin_top = 0x7f0a009f;
    public static final int jiaoyin_tip_view_padding_left_right = 0x7f0a00a0;
    public static final int jiaoyin_tip_view_padding_top_bottom = 0x7f0a00a1;
    public static final int jiaoyin_title_name_margin_left = 0x7f0a00a8;
    public static final int list_footer_loading_padding_top_bottom = 0x7f0a0074;
    public static final int list_footer_loading_size = 0x7f0a0075;
    public static final int list_footer_loading_text_margin_left = 0x7f0a0078;
    public static final int list_footer_loading_text_size = 0x7f0a0076;
    public static final int list_footer_loading_text_size_2 = 0x7f0a0077;
    public static final int list_footer_padding_top_bottom = 0x7f0a0073;
    public static final int list_menu_sub_text_size = 0x7f0a00cb;
    public static final int list_menu_text_padding_left_right = 0x7f0a00c9;
    public static final int list_menu_text_padding_top_bottom = 0x7f0a00ca;
    public static final int list_menu_text_size = 0x7f0a00c8;
    public static final int list_menu_title_text_padding_left_right = 0x7f0a00c6;
    public static final int list_menu_title_text_padding_top_bottom = 0x7f0a00c7;
    public static final int list_menu_title_text_size = 0x7f0a00c5;
    public static final int list_tip_text_padding = 0x7f0a00cd;
    public static final int list_tip_text_size = 0x7f0a00cc;
    public static final int listview_divider_height = 0x7f0a014e;
    public static final int location_button_height = 0x7f0a0061;
    public static final int location_button_text_size = 0x7f0a0062;
    public static final int location_id_width = 0x7f0a0063;
    public static final int location_list_item_text_margin_left_right = 0x7f0a0150;
    public static final int location_list_item_text_size = 0x7f0a014f;
    public static final int logo_margin_left = 0x7f0a0114;
    public static final int map_popview_address_text_size = 0x7f0a0143;
    public static final int map_popview_padding = 0x7f0a0141;
    public static final int map_popview_padding_buttom = 0x7f0a0140;
    public static final int map_popview_place_text_size = 0x7f0a0142;
    public static final int media_inside_margin_bottom = 0x7f0a005d;
    public static final int media_inside_margin_left = 0x7f0a005b;
    public static final int media_inside_margin_right = 0x7f0a005c;
    public static final int media_inside_margin_top = 0x7f0a005a;
    public static final int modify_account_confirm_button_margin_top = 0x7f0a013f;
    public static final int modify_account_confirm_tip_margin_top = 0x7f0a013e;
    public static final int modify_password_input_title_min_width = 0x7f0a013c;
    /**
     * Moment cell padding takes two adjacent values, top at 0x001e and bottom at 0x001f. Here the
     * numeric order is the reverse of the listed order, since bottom is listed first.
     */
    public static final int moment_cell_padding_bottom = 0x7f0a001f;
    public static final int moment_cell_padding_top = 0x7f0a001e;
    public static final int moment_content_margin_bottom = 0x7f0a004a;
    public static final int moment_content_margin_right = 0x7f0a004b;
    public static final int moment_content_margin_top = 0x7f0a0049;
    /**
     * The four moment_content_padding values run left 0x003a, top 0x003b, right 0x003c, bottom
     * 0x003d. The moment_content_margin values are separate and run top 0x0049, bottom 0x004a,
     * right 0x004b, so padding and margin ids don't interleave.
     */
    public static final int moment_content_padding_bottom = 0x7f0a003d;
    public static final int moment_content_padding_left = 0x7f0a003a;
    public static final int moment_content_padding_right = 0x7f0a003c;
    public static final int moment_content_padding_top = 0x7f0a003b;
    public static final int moment_detail_mask_cancel_button_margin_bottom = 0x7f0a01a7;
    public static final int moment_detail_mask_sns_button_margin_top = 0x7f0a01a6;
    public static final int moment_detail_mask_sns_view_margin_bottom = 0x7f0a01a4;
    public static final int moment_detail_mask_sns_view_margin_left_right = 0x7f0a01a5;
    public static final int moment_details_popup_mood_bkg_padding_right = 0x7f0a00e0;
    public static final int moment_details_popup_mood_bkg_sharp_point_top_offset = 0x7f0a00df;
    public static final int moment_details_popup_mood_bkg_view_height = 0x7f0a00de;
    public static final int moment_details_popup_mood_bkg_view_width = 0x7f0a00dd;
    public static final int moment_divider_size = 0x7f0a001c;
    public static final int moment_main_content_margin_left = 0x7f0a0048;
    public static final int moment_main_content_min_height = 0x7f0a0047;
    public static final int moment_min_height = 0x7f0a0039;
    public static final int moment_photo_margin_left = 0x7f0a003f;
    public static final int moment_photo_margin_right = 0x7f0a0040;
    public static final int moment_photo_margin_top = 0x7f0a003e;
    public static final int moment_right_cell_margin_left = 0x7f0a004e;
    public static final int moment_text_right_padding = 0x7f0a0025;
    public static final int moment_text_size = 0x7f0a0026;
    public static final int mood_avatar_size_normal = 0x7f0a001a;
    public static final int mood_avatar_size_small = 0x7f0a0019;
    public static final int moon_margin_top = 0x7f0a0116;
    public static final int more_comment_multi_circle_size = 0x7f0a0059;
    /**
     * The more_seen_mood_by group is among the lowest values: height 0x0003, radius 0x0004,
     * text_size 0x0005, padding 0x0006. Only the three view_all fields at 0x0000 to 0x0002 come
     * before it.
     */
    public static final int more_seen_mood_by_height = 0x7f0a0003;
    public static final int more_seen_mood_by_padding = 0x7f0a0006;
    public static final int more_seen_mood_by_radius = 0x7f0a0004;
    public static final int more_seen_mood_by_text_size = 0x7f0a0005;
    public static final int network_sns_padding = 0x7f0a013d;
    public static final int new_moment_mark_text_size = 0x7f0a0113;
    public static final int op_button_1_radius = 0x7f0a00e9;
    public static final int op_button_1_text_size = 0x7f0a00ea;
    public static final int op_button_height = 0x7f0a00e4;
    public static final int op_button_padding_left_right = 0x7f0a00e7;
    public static final int op_button_padding_top_bottom = 0x7f0a00e8;
    public static final int op_button_radius = 0x7f0a00e5;
    public static final int op_button_text_size = 0x7f0a00e6;
    public static final int photo_avatar_margin_top = 0x7f0a0065;
    public static final int photo_avatar_text_margin = 0x7f0a0017;
    public static final int photo_map_count_offset_size = 0x7f0a0196;
    public static final int photo_map_count_size = 0x7f0a0195;
    public static final int photo_map_drawable_count_gap = 0x7f0a0197;
    public static final int photo_map_drawable_double_height_gap = 0x7f0a01b2;
    public static final int photo_map_drawable_double_special_width_gap = 0x7f0a019a;
    public static final int photo_map_drawable_k_plus_width_gap = 0x7f0a01b3;
    public static final int photo_map_drawable_offset_x = 0x7f0a01b4;
    /**
     * Holds the largest value in the class, 0x7f0a01b5, which is 2131361792 + 437 = 2131362229 in
     * decimal. It follows photo_map_size 0x01b1, the double_height_gap 0x01b2, the k_plus width
     * gap 0x01b3 and offset_x 0x01b4. The other photo_map drawable gaps sit lower, from 0x0195 to
     * 0x019d.
     */
    public static final int photo_map_drawable_offset_y = 0x7f0a01b5;
    public static final int photo_map_drawable_one_gap = 0x7f0a0198;
    public static final int photo_map_drawable_plus_height_gap = 0x7f0a0199;
    public static final int photo_map_drawable_w_plus_width_gap = 0x7f0a019d;
    public static final int photo_map_drawable_w_special_width_gap = 0x7f0a019c;
    public static final int photo_map_drawable_width_gap = 0x7f0a019b;
    public static final int photo_map_size = 0x7f0a01b1;
    public static final int photo_moment_content_padding_bottom = 0x7f0a0042;
    public static final int photo_moment_minor_conten_margin_left = 0x7f0a0041;
    public static final int photo_moment_minor_conten_margin_right = 0x7f0a0043;
    public static final int photo_text_margin_left_without_avatar = 0x7f0a0018;
    public static final int photo_wall_progress_width = 0x7f0a0192;
    public static final int photo_wall_search_list_text_padding_top_bottom = 0x7f0a0194;
    public static final int photo_wall_search_list_text_size = 0x7f0a0193;
    public static final int photo_wall_tipview_height = 0x7f0a0190;
    public static final int photo_wall_tipview_padding = 0x7f0a0191;
    public static final int photo_wall_view_padding = 0x7f0a018f;
    public static final int place_add_place_text_size = 0x7f0a014b;
    public static final int place_distance_padding_left = 0x7f0a0149;
    public static final int place_distance_padding_right = 0x7f0a014a;
    public static final int popup_mood_avatars_view_pager_height = 0x7f0a00d6;
    public static final int popup_mood_avatars_view_pager_padding_left = 0x7f0a00d7;
    public static final int popup_mood_bkg_margin_right = 0x7f0a00e1;
    public static final int popup_mood_bkg_sharp_point_top_offset = 0x7f0a00e2;
    public static final int popup_mood_bkg_view_height = 0x7f0a00d9;
    public static final int popup_mood_bkg_view_margin_top_bottom = 0x7f0a00da;
    public static final int popup_mood_bkg_view_width = 0x7f0a00d8;
    public static final int popup_mood_comment_height = 0x7f0a00d3;
    public static final int popup_mood_comment_padding_left = 0x7f0a00d2;
    public static final int popup_mood_comment_text_size = 0x7f0a00d1;
    public static final int popup_mood_comment_view_margin_left_right = 0x7f0a00d4;
    public static final int popup_mood_delete_margin_left = 0x7f0a00d5;
    public static final int popup_mood_grid_vertical_spacing = 0x7f0a00dc;
    public static final int popup_mood_grid_view_width = 0x7f0a00db;
    public static final int popup_mood_navigation_dot_height = 0x7f0a00cf;
    /**
     * A decimal id seen in output can be traced back by subtracting 2131361792, the value of
     * 0x7f0a0000. For example, 2131362000 − 2131361792 = 208 = 0x00d0, which is this field. The
     * popup_mood_navigation_dot fields take 0x00ce to 0x00d0.
     */
    public static final int popup_mood_navigation_dot_margin_right = 0x7f0a00d0;
    public static final int popup_mood_navigation_dot_radius = 0x7f0a00ce;
    public static final int post_moment_delete_button_margin_top = 0x7f0a00f2;
    public static final int post_moment_delete_button_size = 0x7f0a00f3;
    public static final int post_moment_edit_height = 0x7f0a00f0;
    public static final int post_moment_edit_text_size = 0x7f0a00f1;
    public static final int post_moment_horizontal_space = 0x7f0a00f6;
    public static final int post_moment_permission_text_size = 0x7f0a00fa;
    public static final int post_moment_space = 0x7f0a00f5;
    public static final int post_moment_text_size = 0x7f0a00f9;
    public static final int post_moment_title_margin = 0x7f0a00f7;
    public static final int post_moment_video_play_icon_size = 0x7f0a00f4;
    public static final int post_moment_with_margin = 0x7f0a00f8;
    public static final int resource_uploading_margin = 0x7f0a0069;
    public static final int resource_uploading_margin_top = 0x7f0a006a;
    public static final int resource_uploading_padding = 0x7f0a0067;
    public static final int resource_uploading_padding_1 = 0x7f0a0068;
    public static final int seen_by_text_size = 0x7f0a0033;
    /**
     * The seen_mood_by fields run from 0x002b to 0x0033. In value order they are
     * margin_left_right, min_width, height, radius, margin_top, margin_right,
     * seen_mood_count_margin_right 0x0031, this absolute margin at 0x0032 and seen_by_text_size at
     * 0x0033.
     */
    public static final int seen_mood_by_button_absolute_margin_right = 0x7f0a0032;
    public static final int seen_mood_by_button_height = 0x7f0a002d;
    public static final int seen_mood_by_button_margin_right = 0x7f0a0030;
    public static final int seen_mood_by_button_margin_top = 0x7f0a002f;
    public static final int seen_mood_by_button_min_width = 0x7f0a002c;
    public static final int seen_mood_by_button_radius = 0x7f0a002e;
    public static final int seen_mood_by_margin_left_right = 0x7f0a002b;
    public static final int seen_mood_count_margin_right = 0x7f0a0031;
    public static final int setting_item_space = 0x7f0a012c;
    public static final int setting_self_info_title_text_width = 0x7f0a012d;
    public static final int setting_text_size = 0x7f0a012b;
    public static final int shake_hand_left = 0x7f0a0137;
    public static final int shake_hand_right = 0x7f0a0138;
    public static final int shake_jiaoyin_left = 0x7f0a013a;
    public static final int shake_jiaoyin_marigntop = 0x7f0a0139;
    public static final int shake_jiaoyin_right = 0x7f0a013b;
    /**
     * The sign-in and sign-up fields near the top of the range run from sign_in_btn_padding at
     * 0x0184 through sign_in_input_height at 0x018d. sns_button_margin_bottom follows at 0x018e,
     * right before the photo_wall group begins at 0x018f.
     */
    public static final int sign_in_btn_padding = 0x7f0a0184;
    public static final int sign_in_divider_height = 0x7f0a018c;
    public static final int sign_in_divider_top_margin = 0x7f0a018b;
    public static final int sign_in_input_height = 0x7f0a018d;
    public static final int sign_in_logo_top_margin = 0x7f0a0185;
    public static final int sign_in_pwd_text_image_right_margin = 0x7f0a0187;
    public static final int sign_in_pwd_text_top_margin = 0x7f0a0186;
    public static final int sign_up_avatar_height = 0x7f0a00b7;
    public static final int sign_up_avatar_inside_margin_bottom = 0x7f0a00b5;
    public static final int sign_up_avatar_inside_margin_left = 0x7f0a00b2;
    public static final int sign_up_avatar_inside_margin_right = 0x7f0a00b3;
    public static final int sign_up_avatar_inside_margin_top = 0x7f0a00b4;
    public static final int sign_up_avatar_width = 0x7f0a00b6;
    /**
     * The sign_up_button entries fall into two separate ranges. margin_top 0x0189 and padding
     * 0x018a sit next to sign_up_button_text_size 0x0188, while padding_left_right 0x00b8 and
     * padding_top_bottom 0x00b9 sit beside the sign_up_avatar values near 0x00b2.
     */
    public static final int sign_up_button_margin_top = 0x7f0a0189;
    public static final int sign_up_button_padding = 0x7f0a018a;
    public static final int sign_up_button_padding_left_right = 0x7f0a00b8;
    public static final int sign_up_button_padding_top_bottom = 0x7f0a00b9;
    public static final int sign_up_button_text_size = 0x7f0a0188;
    public static final int sign_up_downside_tip_margin_top = 0x7f0a012a;
    public static final int sign_up_name_text_height = 0x7f0a0125;
    public static final int sign_up_name_text_width = 0x7f0a0124;
    public static final int sign_up_set_avatar_button_margin_top = 0x7f0a0123;
    public static final int sign_up_tip_text_padding_left = 0x7f0a0126;
    public static final int sign_up_tip_text_padding_right = 0x7f0a0127;
    public static final int sign_up_tip_width = 0x7f0a0128;
    public static final int sign_up_upside_tip_margin_bottom = 0x7f0a0129;
    public static final int single_line_text_size = 0x7f0a0081;
    public static final int single_line_title_margin_left_right = 0x7f0a0080;
    public static final int single_line_title_text_min_width = 0x7f0a0083;
    public static final int single_line_title_text_size = 0x7f0a0082;
    public static final int single_line_with_title_height = 0x7f0a007f;
    public static final int sns_button_margin_bottom = 0x7f0a018e;
    public static final int sns_check_item_text_size = 0x7f0a0131;
    public static final int sns_check_item_width = 0x7f0a0130;
    public static final int sns_checked_button_check_padding_left = 0x7f0a01a2;
    public static final int sns_checked_button_text_size = 0x7f0a01a3;
    public static final int sns_text_size = 0x7f0a0144;
    public static final int speak_moment_content_padding_top = 0x7f0a0044;
    public static final int speak_moment_main_content_top_padding = 0x7f0a0020;
    public static final int spine_size = 0x7f0a0007;
    public static final int splash_content_margin_top = 0x7f0a0009;
    public static final int switch_email_text_size = 0x7f0a007b;
    public static final int system_dot_margin_top = 0x7f0a0035;
    public static final int text_1_left_right_padding = 0x7f0a0180;
    public static final int text_1_radius = 0x7f0a0182;
    public static final int text_1_text_size = 0x7f0a017f;
    public static final int text_1_top_bottom_padding = 0x7f0a0181;
    public static final int text_2_text_size = 0x7f0a0183;
    /**
     * The timeline sizes are consecutive: time_line_width 0x0027, time_dot_size 0x0028,
     * time_dot_system_size 0x0029 and time_dot_avatar_size 0x002a. The related margins take 0x0034
     * to 0x0038, where time_line_margin_left 0x0034 is the lowest.
     */
    public static final int time_dot_avatar_size = 0x7f0a002a;
    public static final int time_dot_margin_left = 0x7f0a0038;
    public static final int time_dot_margin_top = 0x7f0a0037;
    public static final int time_dot_size = 0x7f0a0028;
    public static final int time_dot_system_size = 0x7f0a0029;
    /**
     * time_dot_text_size at 0x007e doesn't belong to the other timeline values near 0x0027.
     * Instead it sits between verification_code_tip_text_size 0x007c, comment_text_size 0x007d and
     * single_line_with_title_height 0x007f.
     */
    public static final int time_dot_text_size = 0x7f0a007e;
    public static final int time_line_margin_left = 0x7f0a0034;
    public static final int time_line_width = 0x7f0a0027;
    public static final int time_tag_text_size = 0x7f0a0070;
    public static final int title_button_edge_size = 0x7f0a00be;
    public static final int title_button_text_size = 0x7f0a0060;
    public static final int title_button_width = 0x7f0a0079;
    public static final int title_text_size = 0x7f0a005f;
    /**
     * top_panel_height at 0x0051 is the value right after the two gutter offsets (0x004f, 0x0050)
     * and right before bottom_panel_height at 0x0052. The panel measurements therefore form one
     * run from 0x004f to 0x0058.
     */
    public static final int top_panel_height = 0x7f0a0051;
    public static final int top_tip_view_avatar_margin_left = 0x7f0a0109;
    public static final int top_tip_view_height = 0x7f0a010a;
    public static final int top_tip_view_margin_left = 0x7f0a0105;
    public static final int top_tip_view_margin_right = 0x7f0a0106;
    public static final int top_tip_view_padding_left_right = 0x7f0a0107;
    public static final int top_tip_view_radius = 0x7f0a010c;
    public static final int top_tip_view_text_margin_left_right = 0x7f0a0108;
    public static final int top_tip_view_text_size = 0x7f0a010b;
    public static final int verification_code_tip_text_size = 0x7f0a007c;
    public static final int video_moment_minor_conten_margin_left = 0x7f0a0045;
    public static final int video_moment_minor_conten_margin_right = 0x7f0a0046;
    public static final int view_all_bottom_padding = 0x7f0a0001;
    public static final int view_all_text_size = 0x7f0a0002;
    /**
     * Holds the smallest value, 0x7f0a0000, whose low sixteen bits are all zero. Any check that
     * treats a zero low part as meaning no entry would misread this field. view_all_bottom_padding
     * and view_all_text_size follow at 0x0001 and 0x0002.
     */
    public static final int view_all_top_padding = 0x7f0a0000;
    /**
     * The two welcom_bottom_button margins sit low at 0x000a (outside) and 0x000b (inside), so
     * numeric order is the reverse of the listed order. The welcome_button group below is a
     * separate block in the 0x016e range.
     */
    public static final int welcom_bottom_button_inside_margin = 0x7f0a000b;
    public static final int welcom_bottom_button_outside_margin = 0x7f0a000a;
    /**
     * The welcome_button fields take 0x016e to 0x0172 in the order left_right_margin, top_margin,
     * text_size, tip_top_margin, tip_text_size. This run lies directly between
     * calendar_plane_margin_bottom at 0x016d and button_3_text_size at 0x0173.
     */
    public static final int welcome_button_left_right_margin = 0x7f0a016e;
    public static final int welcome_button_text_size = 0x7f0a0170;
    public static final int welcome_button_tip_text_size = 0x7f0a0172;
    public static final int welcome_button_tip_top_margin = 0x7f0a0171;
    public static final int welcome_button_top_margin = 0x7f0a016f;
}
