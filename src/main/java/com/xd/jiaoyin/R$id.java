/*
 * Declares integer constants that name view IDs, one per field, for other code in the app to look
 * up. Each value follows the Android resource ID layout 0xPPTTEEEE: package byte 0x7f, type byte
 * 0x0e shared by every field here, and a 16-bit entry index that is the only part that changes.
 * The fields are static final ints set from constant expressions, so javac copies each value into
 * any class that reads it, and a changed value only reaches callers that are recompiled. Fields
 * are listed by name rather than by value, so neighbouring lines rarely hold neighbouring IDs.
 */
package com.xd.jiaoyin;

/**
 * The class is final and declares no constructor, so javac adds a public no-argument one, and
 * there is no instance state to build. Because every field is a compile-time constant, reading one
 * is inlined at the call site and does not make the JVM load or initialise this class.
 */
public final class R$id {
    /**
     * Worked example of the layout: 0x7f0e0087 splits into package 0x7f, type 0x0e and entry
     * 0x0087, which is 135 in decimal. Comparing two IDs from this class only ever compares their
     * entry parts.
     */
    public static final int accept = 0x7f0e0087;
    /**
     * account_input at 0x0189 and password_input at 0x018a sit next to each other by value even
     * though their lines are far apart in the name-ordered listing.
     */
    public static final int account_input = 0x7f0e0189;
    /**
     * The action_ entries fill 0x0191 to 0x0196 in the order self, activity, create, setting,
     * quit, home, not in the order listed. Code must use each name and must not step from one
     * action ID to the next by adding 1.
     */
    public static final int action_activity = 0x7f0e0192;
    public static final int action_create = 0x7f0e0193;
    /**
     * action_home holds 0x0196, or 406 in decimal, which is the highest entry index in this class.
     */
    public static final int action_home = 0x7f0e0196;
    public static final int action_quit = 0x7f0e0195;
    public static final int action_self = 0x7f0e0191;
    public static final int action_setting = 0x7f0e0194;
    /**
     * Entries 0x009c to 0x00a0 go to addView, place_no_found, add, op_ok and add_friend_divider,
     * which are spread across the listing. Value order and name order do not match here either.
     */
    public static final int add = 0x7f0e009e;
    public static final int add_friend = 0x7f0e0088;
    public static final int add_friend_divider = 0x7f0e00a0;
    /**
     * addPlace comes after the add_ names here, not before them in strict character-code order, so
     * name order cannot be used to tell where a new field belongs by value.
     */
    public static final int addPlace = 0x7f0e0125;
    public static final int addView = 0x7f0e009c;
    public static final int address = 0x7f0e0120;
    public static final int amapView = 0x7f0e011d;
    public static final int arrow_down = 0x7f0e0076;
    public static final int arrow_up = 0x7f0e0073;
    /**
     * The two plain toggles pair with _parent fields at a fixed gap of 0x7d: auto_check_in_toggle
     * 0x00ba against 0x0137, and save_photo_toggle 0x00bb against 0x0138. A toggle and its parent
     * are separate constants, and neither can be derived from the other in code.
     */
    public static final int auto_check_in_toggle = 0x7f0e00ba;
    public static final int auto_check_in_toggle_parent = 0x7f0e0137;
    /**
     * The lowest entries, 0x0000 to 0x0004, belong to title_container, back, title, release and
     * avatar, which are scattered across the listing.
     */
    public static final int avatar = 0x7f0e0004;
    public static final int avatar_time_dot = 0x7f0e0039;
    public static final int avatars_view_pager = 0x7f0e012a;
    public static final int awake = 0x7f0e0163;
    public static final int back = 0x7f0e0001;
    public static final int background = 0x7f0e011b;
    public static final int banners = 0x7f0e007f;
    public static final int banners_view = 0x7f0e0086;
    /**
     * bind_sns holds 0x013f, and the four bind_sns_ fields below it take 0x0140 to 0x0143 in an
     * order that differs from their listing. Refer to each of them by name rather than as an
     * offset from bind_sns.
     */
    public static final int bind_sns = 0x7f0e013f;
    public static final int bind_sns_kaixin = 0x7f0e0142;
    public static final int bind_sns_renren = 0x7f0e0143;
    public static final int bind_sns_sina = 0x7f0e0140;
    public static final int bind_sns_tencent = 0x7f0e0141;
    public static final int bottom = 0x7f0e00ec;
    public static final int browser = 0x7f0e0031;
    public static final int calendar = 0x7f0e0081;
    public static final int calendar_button_view = 0x7f0e0080;
    public static final int calendar_top_view = 0x7f0e0041;
    public static final int calendar_view = 0x7f0e0042;
    public static final int cameraBlurView = 0x7f0e0054;
    /**
     * cameraFliter (0x005a) and camera_fliter (0x005b) are two different fields with two different
     * values. Java tells the spellings apart, so a rename that merges them changes which ID a
     * caller gets.
     */
    public static final int cameraFliter = 0x7f0e005a;
    public static final int cameraFliterRelative = 0x7f0e0059;
    /**
     * The camera* fields from cameraLayout at 0x004f through cameraFliter at 0x005a form one
     * mostly contiguous run of entries, interleaved with videoPlayButton at 0x0056 and
     * videoDuration at 0x0058.
     */
    public static final int cameraGLSurfaceView = 0x7f0e0053;
    public static final int cameraLayout = 0x7f0e004f;
    public static final int cameraOp = 0x7f0e0050;
    public static final int cameraSel = 0x7f0e0057;
    public static final int cameraSurfaceView = 0x7f0e0052;
    public static final int cameraVideoView = 0x7f0e0055;
    public static final int camera_fliter = 0x7f0e005b;
    public static final int camera_title = 0x7f0e0007;
    public static final int cancel = 0x7f0e0046;
    public static final int categories = 0x7f0e002d;
    public static final int center = 0x7f0e0049;
    public static final int check = 0x7f0e016f;
    public static final int check_box = 0x7f0e016e;
    public static final int check_in = 0x7f0e00d9;
    public static final int check_in_button_view = 0x7f0e00d8;
    public static final int cityName = 0x7f0e0070;
    public static final int clear_cache = 0x7f0e0154;
    public static final int clock = 0x7f0e0074;
    public static final int clock_tag = 0x7f0e004a;
    public static final int comment = 0x7f0e012d;
    public static final int commentMore = 0x7f0e00fc;
    public static final int commentTextContent = 0x7f0e006f;
    public static final int commentTotalText = 0x7f0e0077;
    public static final int complete = 0x7f0e0190;
    public static final int compound_button = 0x7f0e006c;
    public static final int content = 0x7f0e0038;
    public static final int contentlist = 0x7f0e011a;
    public static final int controler = 0x7f0e00e7;
    public static final int count = 0x7f0e003e;
    public static final int cover = 0x7f0e00af;
    public static final int cover_image = 0x7f0e00b0;
    public static final int cover_stranger_hint = 0x7f0e008a;
    public static final int cover_switcher = 0x7f0e0040;
    public static final int cover_view = 0x7f0e0157;
    public static final int create = 0x7f0e0030;
    public static final int cropOp = 0x7f0e008c;
    public static final int current_version = 0x7f0e0155;
    public static final int curve = 0x7f0e008f;
    public static final int curve_menu = 0x7f0e00b3;
    public static final int date = 0x7f0e004c;
    /**
     * The five default_sns_ toggles take 0x00bc to 0x00c0 and their _parent partners take 0x0146
     * to 0x014a, but the gap between the two is not fixed. For the first toggle 0x0146 - 0x00bc =
     * 0x8a, while for the weixin pair 0x0148 - 0x00c0 = 0x88, so a parent ID must always be read
     * from its own field.
     */
    public static final int default_sns_kaixin_toggle = 0x7f0e00be;
    public static final int default_sns_kaixin_toggle_parent = 0x7f0e014a;
    public static final int default_sns_renren_toggle = 0x7f0e00bf;
    public static final int default_sns_renren_toggle_parent = 0x7f0e0149;
    public static final int default_sns_sina_toggle = 0x7f0e00bc;
    public static final int default_sns_sina_toggle_parent = 0x7f0e0146;
    public static final int default_sns_tencent_toggle = 0x7f0e00bd;
    public static final int default_sns_tencent_toggle_parent = 0x7f0e0147;
    public static final int default_sns_weixin_toggle = 0x7f0e00c0;
    public static final int default_sns_weixin_toggle_parent = 0x7f0e0148;
    public static final int delete = 0x7f0e003f;
    public static final int delete_photo = 0x7f0e000b;
    public static final int delete_place = 0x7f0e0010;
    public static final int detailCenter = 0x7f0e00eb;
    public static final int determinate_progress = 0x7f0e00b6;
    public static final int discard = 0x7f0e008d;
    public static final int download_icon = 0x7f0e0032;
    public static final int download_name = 0x7f0e0033;
    public static final int downside_tip = 0x7f0e015b;
    public static final int downside_tip_text = 0x7f0e015c;
    public static final int edit = 0x7f0e0005;
    public static final int edit_bkg = 0x7f0e015f;
    public static final int edit_clear = 0x7f0e015e;
    public static final int edit_comment_tip = 0x7f0e0079;
    public static final int edit_limit_tip = 0x7f0e0006;
    public static final int edit_text = 0x7f0e00a5;
    public static final int email = 0x7f0e013d;
    public static final int empty_avatar = 0x7f0e018f;
    public static final int end = 0x7f0e00dd;
    public static final int feedback = 0x7f0e0153;
    public static final int filterList = 0x7f0e005c;
    public static final int filtersContainer = 0x7f0e005d;
    public static final int first_tip = 0x7f0e00da;
    public static final int flashMode = 0x7f0e005e;
    public static final int flat_logo_view = 0x7f0e00a6;
    /**
     * fliter_Frame (0x0064) and fliter_frame (0x0066) differ only in the case of one letter. They
     * are distinct identifiers holding distinct IDs, and fliter_photo takes 0x0065 between them.
     */
    public static final int fliter_Frame = 0x7f0e0064;
    public static final int fliter_Name = 0x7f0e0067;
    public static final int fliter_frame = 0x7f0e0066;
    public static final int fliter_photo = 0x7f0e0065;
    public static final int focus_view = 0x7f0e0158;
    public static final int footer = 0x7f0e00dc;
    public static final int forget_password = 0x7f0e018b;
    public static final int frame = 0x7f0e0051;
    public static final int friend_request_footer_tip = 0x7f0e00cc;
    public static final int full_screen = 0x7f0e00b7;
    public static final int gutter = 0x7f0e0172;
    public static final int header_divider = 0x7f0e00ca;
    public static final int hint = 0x7f0e0063;
    public static final int home_bottom_tip = 0x7f0e00ae;
    public static final int home_bottom_view = 0x7f0e00c9;
    public static final int home_mask = 0x7f0e00cd;
    public static final int home_menu_view = 0x7f0e00ad;
    public static final int horizontal_list = 0x7f0e00fa;
    public static final int horizontal_scroll_view = 0x7f0e00f9;
    /**
     * hour_hand at 0x0071 and minute_hand at 0x0072 hold adjacent entries, followed by arrow_up at
     * 0x0073 and clock at 0x0074.
     */
    public static final int hour_hand = 0x7f0e0071;
    public static final int icon = 0x7f0e0029;
    public static final int image = 0x7f0e008b;
    public static final int imgBtn = 0x7f0e000f;
    public static final int indexer = 0x7f0e007b;
    public static final int info = 0x7f0e00a3;
    public static final int input = 0x7f0e0097;
    public static final int inviteList = 0x7f0e00d6;
    public static final int jiaoyin_tip_view = 0x7f0e00ce;
    public static final int jiaoyin_tip_view_divider = 0x7f0e00cf;
    public static final int kaixin = 0x7f0e00f3;
    public static final int kaixin_bind_info = 0x7f0e0168;
    public static final int kaixin_username = 0x7f0e0169;
    public static final int left_menu_button = 0x7f0e00ab;
    public static final int list = 0x7f0e007a;
    public static final int listCount = 0x7f0e0124;
    public static final int list_view = 0x7f0e00b9;
    public static final int localPosition = 0x7f0e0127;
    public static final int location = 0x7f0e00a4;
    public static final int locationName = 0x7f0e011e;
    public static final int location_button = 0x7f0e00d0;
    public static final int location_divider = 0x7f0e00d2;
    public static final int location_id = 0x7f0e00d1;
    public static final int location_name = 0x7f0e00d3;
    public static final int lock = 0x7f0e012b;
    public static final int logo = 0x7f0e00a7;
    public static final int logo_animation_view = 0x7f0e00a8;
    public static final int main_content = 0x7f0e003a;
    public static final int main_text = 0x7f0e010c;
    public static final int map = 0x7f0e00f6;
    public static final int mapView = 0x7f0e0118;
    public static final int map_bubbleText = 0x7f0e0108;
    public static final int map_bubbleTitle = 0x7f0e0107;
    public static final int map_bubblebtn = 0x7f0e0106;
    public static final int map_view = 0x7f0e0095;
    public static final int mask_view = 0x7f0e00f0;
    /**
     * The menu_ entries from menu_home at 0x00de to menu_sign_out at 0x00e3 run in a block of six,
     * but menu_camera, menu_place, menu_sleep and menu_text sit apart at 0x0090 to 0x0093.
     */
    public static final int menu_activity = 0x7f0e00e0;
    public static final int menu_add_btn = 0x7f0e00b4;
    public static final int menu_add_btn_plus = 0x7f0e00b5;
    public static final int menu_camera = 0x7f0e0093;
    public static final int menu_create = 0x7f0e00e1;
    public static final int menu_home = 0x7f0e00de;
    public static final int menu_place = 0x7f0e0092;
    public static final int menu_self = 0x7f0e00df;
    public static final int menu_setting = 0x7f0e00e2;
    public static final int menu_sign_out = 0x7f0e00e3;
    public static final int menu_sleep = 0x7f0e0090;
    public static final int menu_text = 0x7f0e0091;
    public static final int minute_hand = 0x7f0e0072;
    public static final int mobile_edit_bkg = 0x7f0e00d4;
    public static final int mobile_number = 0x7f0e013b;
    public static final int modify_password = 0x7f0e013e;
    public static final int moment_minor_content = 0x7f0e003c;
    public static final int moment_text = 0x7f0e0022;
    public static final int month = 0x7f0e0113;
    public static final int month_picker = 0x7f0e0044;
    public static final int mood = 0x7f0e0100;
    public static final int mood_avatar = 0x7f0e0021;
    public static final int mood_bkg_view = 0x7f0e00f7;
    public static final int mood_by = 0x7f0e0132;
    public static final int mood_grid_view = 0x7f0e00f8;
    public static final int moon = 0x7f0e0160;
    public static final int moreLayout = 0x7f0e0121;
    public static final int moreOp = 0x7f0e0123;
    public static final int morePlace = 0x7f0e0122;
    public static final int mutual_friends_count = 0x7f0e0089;
    public static final int name = 0x7f0e006d;
    public static final int navigation_dots_view = 0x7f0e012c;
    public static final int next = 0x7f0e004e;
    public static final int next_step = 0x7f0e009b;
    public static final int noReturnEditText = 0x7f0e00ee;
    public static final int no_comment_tip = 0x7f0e0078;
    public static final int no_result = 0x7f0e0128;
    public static final int normal_list = 0x7f0e0026;
    public static final int notification_background = 0x7f0e0101;
    public static final int notification_icon = 0x7f0e0103;
    public static final int notification_layout = 0x7f0e0102;
    public static final int notification_name = 0x7f0e0105;
    public static final int notification_title = 0x7f0e0104;
    public static final int ok = 0x7f0e0062;
    public static final int once_again = 0x7f0e017d;
    public static final int op = 0x7f0e007c;
    public static final int op_1 = 0x7f0e00a1;
    public static final int op_2 = 0x7f0e00a2;
    public static final int op_button = 0x7f0e007d;
    public static final int op_ok = 0x7f0e009f;
    /**
     * password_input at 0x018a directly follows account_input at 0x0189 by value.
     */
    public static final int password_input = 0x7f0e018a;
    public static final int permission = 0x7f0e001e;
    public static final int permission_icon = 0x7f0e001f;
    public static final int permission_text = 0x7f0e0020;
    public static final int photo_button_view = 0x7f0e0082;
    public static final int photo_flow = 0x7f0e0083;
    public static final int photo_map = 0x7f0e0085;
    public static final int photo_map_button_view = 0x7f0e0084;
    public static final int photo_search_list = 0x7f0e0110;
    public static final int photo_text = 0x7f0e010d;
    public static final int photo_wall_relativelayout = 0x7f0e010f;
    public static final int photowalllayout = 0x7f0e0111;
    public static final int photowallview = 0x7f0e0112;
    public static final int picSure = 0x7f0e0060;
    public static final int place = 0x7f0e000e;
    public static final int placeName = 0x7f0e002e;
    public static final int place_categories = 0x7f0e002f;
    public static final int place_no_found = 0x7f0e009d;
    public static final int place_title = 0x7f0e000c;
    public static final int play_icon = 0x7f0e000a;
    public static final int post_moment_fail_sign = 0x7f0e00cb;
    public static final int prev = 0x7f0e004d;
    public static final int preview = 0x7f0e0009;
    public static final int preview_view = 0x7f0e0008;
    public static final int pro = 0x7f0e0119;
    public static final int progress = 0x7f0e002c;
    public static final int progress_bar = 0x7f0e017c;
    /**
     * The eight push_ toggles take 0x00c1 to 0x00c8, and their _parent partners take 0x014b to
     * 0x0152. Every pair in this group differs by 0x8a, for example push_sound_toggle 0x00c1 +
     * 0x8a = 0x014b. That gap is not the 0x7d seen for auto_check_in and save_photo, so it cannot
     * be relied on outside this group.
     */
    public static final int push_comment_toggle = 0x7f0e00c6;
    public static final int push_comment_toggle_parent = 0x7f0e0150;
    public static final int push_contact_join_toggle = 0x7f0e00c3;
    public static final int push_contact_join_toggle_parent = 0x7f0e014d;
    public static final int push_friend_moment_toggle = 0x7f0e00c4;
    public static final int push_friend_moment_toggle_parent = 0x7f0e014e;
    public static final int push_friend_request_toggle = 0x7f0e00c2;
    public static final int push_friend_request_toggle_parent = 0x7f0e014c;
    public static final int push_mood_toggle = 0x7f0e00c7;
    public static final int push_mood_toggle_parent = 0x7f0e0151;
    public static final int push_reply_toggle = 0x7f0e00c8;
    public static final int push_reply_toggle_parent = 0x7f0e0152;
    /**
     * push_sound_toggle at 0x00c1 closes the toggle block that starts with auto_check_in_toggle at
     * 0x00ba. Entries 0x00ba to 0x00c8 are all toggle fields, while their parents are split
     * between 0x0137-0x0138 and 0x0146-0x0152.
     */
    public static final int push_sound_toggle = 0x7f0e00c1;
    public static final int push_sound_toggle_parent = 0x7f0e014b;
    public static final int push_tagged_toggle = 0x7f0e00c5;
    public static final int push_tagged_toggle_parent = 0x7f0e014f;
    public static final int range = 0x7f0e011f;
    public static final int recoveryPlace = 0x7f0e000d;
    public static final int redBtn = 0x7f0e006a;
    public static final int relativeTime = 0x7f0e0024;
    public static final int release = 0x7f0e0003;
    public static final int renren = 0x7f0e00f4;
    public static final int renren_bind_info = 0x7f0e016a;
    public static final int renren_username = 0x7f0e016b;
    public static final int result = 0x7f0e0129;
    public static final int retry = 0x7f0e0126;
    public static final int right_menu_button = 0x7f0e00ac;
    public static final int root = 0x7f0e0047;
    public static final int save = 0x7f0e008e;
    public static final int save_photo_toggle = 0x7f0e00bb;
    public static final int save_photo_toggle_parent = 0x7f0e0138;
    public static final int scrollview = 0x7f0e00d5;
    public static final int search = 0x7f0e0025;
    public static final int searchBtn = 0x7f0e0130;
    public static final int searchText = 0x7f0e012f;
    public static final int search_content = 0x7f0e012e;
    public static final int search_list = 0x7f0e0027;
    public static final int searchlist = 0x7f0e011c;
    public static final int second_tip = 0x7f0e00db;
    public static final int seen_by_count = 0x7f0e0135;
    public static final int seen_by_mood = 0x7f0e0134;
    public static final int seen_by_mood_view = 0x7f0e0133;
    public static final int seen_mood_bies = 0x7f0e0131;
    public static final int seen_mood_by = 0x7f0e003b;
    public static final int selPic = 0x7f0e005f;
    public static final int select = 0x7f0e006e;
    public static final int selected_friends = 0x7f0e018e;
    public static final int send = 0x7f0e00ef;
    public static final int send_panel = 0x7f0e00ed;
    public static final int set = 0x7f0e0045;
    public static final int set_cover = 0x7f0e0145;
    public static final int set_email = 0x7f0e013c;
    public static final int set_mobile_number = 0x7f0e013a;
    public static final int set_name = 0x7f0e0139;
    public static final int set_picture = 0x7f0e0144;
    public static final int shake_add_over = 0x7f0e017a;
    public static final int shake_add_view = 0x7f0e0179;
    public static final int shake_hint_info = 0x7f0e017b;
    /**
     * The shake_ names together with time_dot and touch_add_linear fill 0x0173 to 0x017b in one
     * block. Their value order is left_hand, jiaoyin_1, right_hand, jiaoyin_2, time_dot,
     * touch_add_linear, add_view, add_over and hint_info.
     */
    public static final int shake_jiaoyin_1 = 0x7f0e0174;
    public static final int shake_jiaoyin_2 = 0x7f0e0176;
    public static final int shake_left_hand = 0x7f0e0173;
    public static final int shake_right_hand = 0x7f0e0175;
    public static final int share = 0x7f0e00ea;
    public static final int sheep = 0x7f0e0161;
    public static final int show_date_view = 0x7f0e004b;
    public static final int sign = 0x7f0e0136;
    public static final int sign_1 = 0x7f0e010b;
    public static final int sign_in = 0x7f0e018d;
    public static final int sign_in_button = 0x7f0e0188;
    public static final int sign_up = 0x7f0e018c;
    public static final int sign_up_button = 0x7f0e0187;
    public static final int sina = 0x7f0e00f1;
    public static final int sina_bind_info = 0x7f0e0164;
    public static final int sina_username = 0x7f0e0165;
    public static final int sleep_time = 0x7f0e0162;
    public static final int sns_icon = 0x7f0e016c;
    public static final int sns_kaixin = 0x7f0e001c;
    public static final int sns_next_step = 0x7f0e0156;
    public static final int sns_renren = 0x7f0e001d;
    public static final int sns_sina = 0x7f0e0019;
    public static final int sns_tencent = 0x7f0e001a;
    public static final int sns_title = 0x7f0e016d;
    public static final int sns_weixin = 0x7f0e001b;
    public static final int spine = 0x7f0e0171;
    public static final int sub_text = 0x7f0e002b;
    public static final int submit = 0x7f0e00e9;
    public static final int switch_text = 0x7f0e009a;
    public static final int switchblur = 0x7f0e0061;
    public static final int sync = 0x7f0e0018;
    public static final int sync_title = 0x7f0e0017;
    public static final int takePic = 0x7f0e006b;
    public static final int takeVideo = 0x7f0e0069;
    public static final int tencent = 0x7f0e00f2;
    public static final int tencent_bind_info = 0x7f0e0166;
    public static final int tencent_username = 0x7f0e0167;
    public static final int test = 0x7f0e0117;
    public static final int text = 0x7f0e002a;
    /**
     * text1 and text2 (0x00e4, 0x00e5) are separate from text_1 and text_2 (0x0098, 0x0099) and
     * text_3 (0x00e8). The spellings with and without an underscore hold unrelated values.
     */
    public static final int text1 = 0x7f0e00e4;
    public static final int text2 = 0x7f0e00e5;
    /**
     * textMomment, commentMore and textComment1 to textComment3 take the consecutive entries
     * 0x00fb to 0x00ff, with textMomment first.
     */
    public static final int textComment1 = 0x7f0e00fd;
    public static final int textComment2 = 0x7f0e00fe;
    public static final int textComment3 = 0x7f0e00ff;
    public static final int textMomment = 0x7f0e00fb;
    public static final int text_1 = 0x7f0e0098;
    public static final int text_2 = 0x7f0e0099;
    public static final int text_3 = 0x7f0e00e8;
    public static final int text_content = 0x7f0e0023;
    public static final int text_edit = 0x7f0e015d;
    public static final int time = 0x7f0e00b1;
    public static final int time_dot = 0x7f0e0177;
    public static final int time_line = 0x7f0e0037;
    public static final int time_tag = 0x7f0e0075;
    public static final int tip = 0x7f0e0096;
    public static final int title = 0x7f0e0002;
    public static final int titleRoot = 0x7f0e010a;
    public static final int title_container = 0x7f0e0000;
    public static final int title_name = 0x7f0e00d7;
    public static final int title_text = 0x7f0e007e;
    public static final int title_view = 0x7f0e0048;
    public static final int toe_text = 0x7f0e00aa;
    public static final int toe_view = 0x7f0e00a9;
    public static final int top_tip_view = 0x7f0e00b2;
    public static final int touch_add_linear = 0x7f0e0178;
    public static final int tt = 0x7f0e0028;
    /**
     * The seven fields from here down that share this prefix hold entries 0x017f to 0x0185. The
     * field named which holds 0x0186, right after them by value.
     */
    public static final int umeng_common_app = 0x7f0e017f;
    public static final int umeng_common_appIcon = 0x7f0e0180;
    public static final int umeng_common_description = 0x7f0e0184;
    public static final int umeng_common_notification = 0x7f0e0182;
    public static final int umeng_common_progress_bar = 0x7f0e0185;
    public static final int umeng_common_progress_text = 0x7f0e0181;
    public static final int umeng_common_title = 0x7f0e0183;
    public static final int unbind = 0x7f0e0170;
    public static final int unread_badge = 0x7f0e003d;
    /**
     * The three update_notification_ fields run in reverse of their listing: progresstext is
     * 0x0034, progressblock 0x0035 and progressbar 0x0036.
     */
    public static final int update_notification_progressbar = 0x7f0e0036;
    public static final int update_notification_progressblock = 0x7f0e0035;
    public static final int update_notification_progresstext = 0x7f0e0034;
    public static final int upside_tip = 0x7f0e0159;
    public static final int upside_tip_text = 0x7f0e015a;
    public static final int video = 0x7f0e00e6;
    public static final int videoDuration = 0x7f0e0058;
    public static final int videoPlayButton = 0x7f0e0056;
    public static final int video_btn_background = 0x7f0e0068;
    public static final int video_info_camera = 0x7f0e0115;
    public static final int video_info_text = 0x7f0e0116;
    public static final int view_all = 0x7f0e010e;
    public static final int view_pager = 0x7f0e017e;
    public static final int view_route = 0x7f0e0094;
    public static final int wait_progress = 0x7f0e00b8;
    public static final int weixin = 0x7f0e00f5;
    public static final int which = 0x7f0e0186;
    /**
     * with_title at 0x0011 comes first by value, then with at 0x0012 and with_1 to with_4 at
     * 0x0013 to 0x0016, so the numbered suffixes match ascending entries here.
     */
    public static final int with = 0x7f0e0012;
    public static final int with_1 = 0x7f0e0013;
    public static final int with_2 = 0x7f0e0014;
    public static final int with_3 = 0x7f0e0015;
    public static final int with_4 = 0x7f0e0016;
    public static final int with_title = 0x7f0e0011;
    public static final int year = 0x7f0e0114;
    /**
     * year_picker at 0x0043 comes just before month_picker at 0x0044 by value, while year at
     * 0x0114 follows month at 0x0113 in the same reversed way.
     */
    public static final int year_picker = 0x7f0e0043;
    /**
     * zoomControls is the last field by name only. Its entry, 0x0109, lies in the middle of the
     * range, which tops out at action_home with 0x0196.
     */
    public static final int zoomControls = 0x7f0e0109;
}
