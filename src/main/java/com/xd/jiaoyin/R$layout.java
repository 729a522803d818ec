/*
 * Maps each layout resource name to the int ID that Android inflation calls such as setContentView
 * take; ResetPasswordByEmailActivity, for one, passes R.layout.get_password_by_email. The class
 * holds only constants, so nothing here runs or keeps state. An ID is meaningful only alongside
 * the resource table packaged with the same build of the app. Editing a value by hand makes the
 * name point at a different layout or at none.
 */
package com.xd.jiaoyin;

/**
 * Every ID follows the Android pattern 0xPPTTEEEE: PP, here 0x7f, is the application package; TT,
 * here 0x03, is the type shared by all layouts below; EEEE is the entry index within that type.
 */
public final class R$layout {
    /**
     * Entries are numbered from 0x0000 in the character-code order of their names, where '_' sorts
     * before letters, so a_post_moment comes first and gets the full ID 0x7f030000.
     */
    public static final int a_post_moment=0x7f030000;
    public static final int activity_view=0x7f030001;
    public static final int add_friend=0x7f030002;
    public static final int add_friend_header=0x7f030003;
    public static final int add_friend_header_cell=0x7f030004;
    public static final int add_friend_loding=0x7f030005;
    public static final int add_friend_no_suggested_friend_tip=0x7f030006;
    public static final int add_place_dialog=0x7f030007;
    public static final int announce=0x7f030008;
    public static final int app_download_notification=0x7f030009;
    public static final int avatar_button_view=0x7f03000a;
    public static final int avatar_text_moment_right_cell=0x7f03000b;
    /**
     * The index is plain hex: avatars_view_page is the thirteenth name, index 12, written 0x000c,
     * which gives 0x7f03000c.
     */
    public static final int avatars_view_page=0x7f03000c;
    public static final int bottom_tip=0x7f03000d;
    public static final int calendar=0x7f03000e;
    public static final int calendar_date_picker_view=0x7f03000f;
    public static final int calendar_day=0x7f030010;
    public static final int calendar_top_view=0x7f030011;
    public static final int camera=0x7f030012;
    public static final int camera_fliter=0x7f030013;
    public static final int camera_video=0x7f030014;
    public static final int checkable_friend_cell=0x7f030015;
    public static final int checkable_text_comment_view=0x7f030016;
    public static final int clock=0x7f030017;
    public static final int clock_tag=0x7f030018;
    public static final int comment_more_view=0x7f030019;
    public static final int comments_footer=0x7f03001a;
    public static final int contact=0x7f03001b;
    public static final int contact_adapter=0x7f03001c;
    public static final int contacts_list_item_tag=0x7f03001d;
    public static final int cover_friend_self=0x7f03001e;
    public static final int cover_shared_by=0x7f03001f;
    public static final int cover_shared_to=0x7f030020;
    public static final int cover_stranger=0x7f030021;
    public static final int cover_stranger_hint_view=0x7f030022;
    public static final int cover_unknown=0x7f030023;
    public static final int cropimage=0x7f030024;
    public static final int curve_menu=0x7f030025;
    public static final int distance=0x7f030026;
    public static final int distance_agaode=0x7f030027;
    public static final int email_sign_in=0x7f030028;
    public static final int footer_add_place_view=0x7f030029;
    public static final int friend_cell=0x7f03002a;
    public static final int friend_list=0x7f03002b;
    public static final int friend_list_cell=0x7f03002c;
    public static final int friend_request=0x7f03002d;
    public static final int friend_request_cell=0x7f03002e;
    /**
     * ResetPasswordByEmailActivity inflates this layout at index 0x2f. It then calls methods on
     * the views found under tv_title, et_sign_up_account_input, back and next without null checks,
     * so the inflated tree has to contain them.
     */
    public static final int get_password_by_email=0x7f03002f;
    public static final int guide_add_friend_cell=0x7f030030;
    public static final int guide_add_friends=0x7f030031;
    public static final int handle_friend_request=0x7f030032;
    public static final int home=0x7f030033;
    public static final int home_bottom_view=0x7f030034;
    public static final int home_cover=0x7f030035;
    public static final int home_menu_add_button=0x7f030036;
    public static final int id_builder=0x7f030037;
    public static final int index_overlay=0x7f030038;
    public static final int input_mobile=0x7f030039;
    public static final int input_mobile_passwd=0x7f03003a;
    public static final int invite_choose=0x7f03003b;
    /**
     * Because the indices are dense and sorted, adding or renaming a layout shifts every later
     * index; jiaoyin sits at 60, 0x3c, only because 60 names precede it.
     */
    public static final int jiaoyin=0x7f03003c;
    public static final int jiaoyin_cover=0x7f03003d;
    public static final int jiaoyin_tip_view_divider=0x7f03003e;
    public static final int jiaoyin_tip_view_shared_by_waiting=0x7f03003f;
    public static final int jiaoyin_tip_view_shared_to=0x7f030040;
    public static final int jiaoyin_tip_view_stranger_shared_by=0x7f030041;
    public static final int list_loding=0x7f030042;
    public static final int list_menu=0x7f030043;
    public static final int location_footer=0x7f030044;
    public static final int location_list=0x7f030045;
    public static final int location_list_item=0x7f030046;
    public static final int media_player_page=0x7f030047;
    public static final int modify_passwd=0x7f030048;
    public static final int moment_details=0x7f030049;
    public static final int moment_details_agaode=0x7f03004a;
    public static final int moment_details_place=0x7f03004b;
    public static final int moment_details_popup_mood_view=0x7f03004c;
    public static final int moment_minor_content_view=0x7f03004d;
    public static final int moments_loding=0x7f03004e;
    /**
     * Names that differ only by a suffix, as moments_loding_fail and moments_loding_fail_2, still
     * get separate indices, 0x4f and 0x50, and separate layouts.
     */
    public static final int moments_loding_fail=0x7f03004f;
    public static final int moments_loding_fail_2=0x7f030050;
    public static final int moments_loding_none=0x7f030051;
    public static final int mood_avatar=0x7f030052;
    public static final int mood_avatar_normal=0x7f030053;
    public static final int network_sns=0x7f030054;
    public static final int no_friends=0x7f030055;
    public static final int notification=0x7f030056;
    public static final int oveylay_popupview=0x7f030057;
    public static final int photo_map_auto_navi=0x7f030058;
    public static final int photo_map_google=0x7f030059;
    public static final int photo_map_moment_list=0x7f03005a;
    public static final int photo_moment_right_cell=0x7f03005b;
    public static final int photo_text_moment_comment_view=0x7f03005c;
    public static final int photo_wall=0x7f03005d;
    public static final int photo_wall_search_list_item=0x7f03005e;
    public static final int photo_wall_search_list_year=0x7f03005f;
    public static final int photo_wall_title=0x7f030060;
    public static final int photo_wall_video_info=0x7f030061;
    /**
     * place and the names it prefixes run consecutively from 0x62 to 0x66, since a name always
     * sorts right before any longer name that starts with it.
     */
    public static final int place=0x7f030062;
    public static final int place_gaode=0x7f030063;
    public static final int place_info=0x7f030064;
    public static final int place_loading=0x7f030065;
    public static final int place_title=0x7f030066;
    public static final int popup_mood_view=0x7f030067;
    /**
     * post_moment at 0x68 and a_post_moment at 0x00 are distinct names, so they sit far apart; the
     * leading a_ is what puts the latter first.
     */
    public static final int post_moment=0x7f030068;
    public static final int search_list=0x7f030069;
    public static final int searchable=0x7f03006a;
    public static final int seen_mood_bies=0x7f03006b;
    public static final int seen_mood_by_button_view=0x7f03006c;
    public static final int set_password=0x7f03006d;
    public static final int settings=0x7f03006e;
    public static final int settings_input_email=0x7f03006f;
    public static final int settings_modify_confirm=0x7f030070;
    public static final int settings_validate_pwd=0x7f030071;
    public static final int sign_up_account_input=0x7f030072;
    public static final int sign_up_info=0x7f030073;
    public static final int single_line_edit_text=0x7f030074;
    public static final int single_line_with_title_edit_text=0x7f030075;
    public static final int sleep=0x7f030076;
    public static final int sns_authorize=0x7f030077;
    public static final int sns_bind=0x7f030078;
    public static final int sns_check_item=0x7f030079;
    public static final int sns_checked_button=0x7f03007a;
    public static final int sns_friends=0x7f03007b;
    public static final int sns_image_button=0x7f03007c;
    /**
     * The top byte 0x7f is below 0x80, so every ID here fits a Java int as a positive value.
     */
    public static final int splash=0x7f03007d;
    public static final int stack_action=0x7f03007e;
    public static final int text_comment_view=0x7f03007f;
    public static final int text_moment_content_view=0x7f030080;
    public static final int time_dot_speak_moment_right_cell=0x7f030081;
    public static final int time_dot_text_moment_right_cell=0x7f030082;
    public static final int time_tag=0x7f030083;
    public static final int title_view=0x7f030084;
    public static final int top_tip=0x7f030085;
    public static final int touch_add=0x7f030086;
    public static final int tutorials_page=0x7f030087;
    public static final int umeng_common_download_notification=0x7f030088;
    public static final int user_activities=0x7f030089;
    public static final int verification_code=0x7f03008a;
    public static final int video_moment_right_cell=0x7f03008b;
    public static final int weibo=0x7f03008c;
    public static final int welcome=0x7f03008d;
    public static final int welcome_page=0x7f03008e;
    /**
     * with_friends is the last name and holds the highest index, 0x008f, so the table covers 144
     * layouts from 0x0000 to 0x008f with no gaps.
     */
    public static final int with_friends=0x7f03008f;
}
