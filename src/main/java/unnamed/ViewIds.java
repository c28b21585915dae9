/*
 * Holds a flat table of named int values, one public static final field per name, with no methods
 * and no state that changes after loading. Some fields get their value in the declaration itself,
 * which makes them compile-time constants that the compiler copies into every class reading them.
 * The others are blank finals that the static block at the end assigns. Readers fetch those from
 * this class at run time, and the first such read triggers class initialization. The two kinds are
 * interleaved in declaration order, so the value a name maps to may be written in either place.
 */
package unnamed;

/**
 * Declared final so it cannot be subclassed. With no explicit constructor the compiler adds a
 * public no-argument one, so instances can be made, but they carry nothing because every member is
 * static.
 */
public final class ViewIds {
    /**
     * A static final int with a literal initializer is a constant variable. Any class compiled
     * against it gets the number itself, for example 2131230743, baked into its own code. Changing
     * a value here does not reach those classes until they are recompiled. Such fields may serve
     * as switch case labels and annotation values.
     */
    public static final int action0 = 2131230743;
    public static final int action_bar = 2131230744;
    public static final int action_bar_activity_content = 2131230745;
    public static final int action_bar_container = 2131230746;
    public static final int action_bar_root = 2131230747;
    public static final int action_bar_spinner = 2131230748;
    public static final int action_bar_subtitle = 2131230749;
    public static final int action_bar_title = 2131230750;
    public static final int action_container = 2131230751;
    public static final int action_context_bar = 2131230752;
    public static final int action_divider = 2131230753;
    public static final int action_image = 2131230754;
    public static final int action_menu_divider = 2131230755;
    public static final int action_menu_presenter = 2131230756;
    public static final int action_mode_bar = 2131230757;
    public static final int action_mode_bar_stub = 2131230758;
    public static final int action_mode_close_button = 2131230759;
    public static final int action_text = 2131230760;
    public static final int actions = 2131230761;
    public static final int activity_chooser_view_content = 2131230762;
    /**
     * Inline constant 2131230763. The next name down is a blank final whose number 2131230764
     * lives in the static block, so reading neighbouring values means looking in both places.
     */
    public static final int add = 2131230763;
    /**
     * Blank final assigned 2131230764 in the static block. It is not a constant expression, so it
     * cannot appear as a case label in a switch statement. Callers that compare against it must
     * use an if/else chain or a lookup structure instead.
     */
    public static final int add_blacklist_from_call_log;
    public static final int add_blacklist_from_call_log_textview = 2131230765;
    /**
     * Assigned 2131230766 and its sibling below 2131230767 in the static block. Both sit between
     * the inline 2131230765 above and 2131230768 below, so a new value chosen by looking only at
     * inline declarations can collide with a static-block one.
     */
    public static final int add_blacklist_from_contacts;
    public static final int add_blacklist_from_sms;
    public static final int add_blacklist_from_sms_textview = 2131230768;
    /**
     * This field and the next two are assigned 2131230769, 2131230770 and 2131230771 in the static
     * block. The following inline field starts at 2131230772, so the four form one consecutive run
     * split across two places.
     */
    public static final int add_new_word_editbox;
    public static final int add_time_rule_button;
    public static final int add_whitelist_editbox;
    public static final int addnewwordtextview = 2131230772;
    public static final int addrangenumbertextblacklist = 2131230773;
    /**
     * Jumps from 2131230773 to 2131230777. No field in this class holds 2131230774 through
     * 2131230776, so a reverse lookup of those numbers against this table finds nothing.
     */
    public static final int addwhitelistrangnumber = 2131230777;
    public static final int adjust_height = 2131230778;
    public static final int adjust_width = 2131230779;
    public static final int alertTitle = 2131230780;
    public static final int alwaysalowstextview = 2131230783;
    public static final int alwaysblocktextview = 2131230784;
    public static final int async = 2131230786;
    public static final int auto = 2131230787;
    public static final int auto_quality = 2131230789;
    /**
     * Values here resume at 2131230793 after auto_quality's 2131230789. The numbers in between
     * have no field in this class.
     */
    public static final int b_activity_permission_access_cancel = 2131230793;
    public static final int b_activity_permission_access_ok = 2131230794;
    public static final int b_activity_service_advance_active_cancel = 2131230795;
    public static final int b_activity_service_advance_active_ok = 2131230796;
    public static final int b_banner_bms_back_on_off = 2131230800;
    /**
     * Blank final assigned 2131230801 in the static block. It falls between the inline 2131230800
     * above and 2131230802 below.
     */
    public static final int b_banner_bms_logo;
    public static final int b_dialog_checkbox_layout_button_cancel = 2131230802;
    public static final int b_dialog_checkbox_layout_button_ok = 2131230803;
    public static final int b_dialog_checkbox_layout_button_ok_ll_ok = 2131230804;
    public static final int b_dialog_edit_text_layout_button_add_add = 2131230805;
    public static final int b_dialog_edit_text_layout_button_cancel = 2131230806;
    public static final int b_dialog_edit_text_layout_button_ok = 2131230807;
    public static final int b_dialog_edit_text_layout_button_ok_add = 2131230808;
    public static final int b_dialog_edit_text_layout_button_ok_ll_ok = 2131230809;
    public static final int b_dialog_info_button_cancel = 2131230810;
    public static final int b_dialog_info_button_ok = 2131230811;
    public static final int b_dialog_info_button_ok_cancel_add_add = 2131230812;
    public static final int b_dialog_info_button_ok_cancel_add_ok = 2131230813;
    public static final int b_dialog_info_button_ok_ll_ok = 2131230814;
    public static final int b_dialog_info_close = 2131230815;
    public static final int b_dialog_radio_choose_layout_button_cancel = 2131230816;
    public static final int b_dialog_radio_choose_layout_button_ok = 2131230817;
    public static final int b_dialog_radio_choose_layout_button_ok_ll_ok = 2131230818;
    /**
     * These three blank finals get 2131230821, 2131230822 and 2131230823 from the static block.
     * The inline run that follows continues at 2131230824.
     */
    public static final int b_fragment_spam_add_whitelist_from_call_log;
    public static final int b_fragment_spam_add_whitelist_from_contacts;
    public static final int b_fragment_spam_add_whitelist_from_sms;
    public static final int b_layout_restore_delete_cancel_cancel = 2131230824;
    public static final int b_layout_restore_delete_cancel_delete = 2131230825;
    public static final int b_layout_restore_delete_cancel_restore = 2131230826;
    public static final int b_view_call_spam_cup = 2131230827;
    public static final int b_view_call_spam_select_type_cancel = 2131230828;
    public static final int b_view_call_spam_select_type_ok = 2131230829;
    public static final int blacklist_button = 2131230847;
    public static final int blacklistbuttontextview = 2131230848;
    public static final int block_content_button = 2131230849;
    public static final int block_time_button = 2131230850;
    /**
     * Four consecutive blank finals, 2131230851 through 2131230854. The inline field two lines
     * below, at 2131230855, continues the run, and blocksms_blacklist_checkbox1 after it takes
     * 2131230857 from the static block.
     */
    public static final int block_timename_edit;
    public static final int block_unknown_checkbox;
    public static final int block_wappush;
    public static final int blockcall_blacklist_checkbox1;
    public static final int blockcontentbuttontextview = 2131230855;
    public static final int blocking = 2131230856;
    /**
     * Blank final 2131230857, between the inline blocking at 2131230856 and 2131230858 below. A
     * switch over these three can only list the two inline ones as case labels.
     */
    public static final int blocksms_blacklist_checkbox1;
    public static final int blocktimebuttontextview = 2131230858;
    public static final int bold = 2131230859;
    public static final int bottom = 2131230860;
    /**
     * Blank final assigned 2131230861 in the static block.
     */
    public static final int bottomtext;
    public static final int buttonPanel = 2131230868;
    /**
     * Blank final assigned 2131230877 in the static block, just below the inline 2131230878 on the
     * next line.
     */
    public static final int buy_button;
    public static final int cancel_action = 2131230878;
    public static final int cancel_button = 2131230879;
    public static final int cb_dialog_checkbox_layout_checkbox_1 = 2131230881;
    public static final int cb_dialog_checkbox_layout_checkbox_2 = 2131230882;
    public static final int cb_dialog_checkbox_layout_checkbox_3 = 2131230883;
    public static final int cb_dialog_radio_choose_layout_radio_button_1 = 2131230884;
    public static final int cb_dialog_radio_choose_layout_radio_button_2 = 2131230885;
    public static final int cb_dialog_radio_choose_layout_radio_button_3 = 2131230886;
    /**
     * Four blank finals, 2131230887 to 2131230890, followed by two inline constants at 2131230891
     * and 2131230892. The six values are consecutive, yet only the last two behave as compile-time
     * constants.
     */
    public static final int cb_fragment_spam_blacklist_block_call;
    public static final int cb_fragment_spam_blacklist_block_sms;
    public static final int cb_fragment_spam_show_blacklist_notification;
    public static final int cb_fragment_spam_show_content_block_notification;
    public static final int cb_fragment_spam_white_list_content = 2131230891;
    public static final int cb_fragment_spam_white_list_phone_number = 2131230892;
    public static final int cb_row_main_bms_check_box = 2131230896;
    public static final int center = 2131230897;
    /**
     * chanSangNgay, chanSangNgay_But, chanTrongNgay and chanTrongNgay_But take 2131230900 to
     * 2131230903 in the static block. The inline field after them continues at 2131230904.
     */
    public static final int chanSangNgay;
    public static final int chanSangNgay_But;
    public static final int chanTrongNgay;
    public static final int chanTrongNgay_But;
    public static final int change_pass_button = 2131230904;
    /**
     * Blank final 2131230905. The next one, check_box_time_block_know, is 2131230907, and no field
     * here holds 2131230906.
     */
    public static final int change_start_op1_button;
    public static final int check_box_time_block_know;
    public static final int checkbox = 2131230908;
    public static final int checkbox_email = 2131230909;
    public static final int checkbox_phone = 2131230910;
    /**
     * Blank final 2131230912, set in the static block.
     */
    public static final int choose_time_daily;
    public static final int chronometer = 2131230914;
    public static final int content = 2131230919;
    public static final int contentPanel = 2131230920;
    public static final int content_textview = 2131230921;
    public static final int custom = 2131230924;
    public static final int customPanel = 2131230925;
    /**
     * Blank final 2131230927. It is read through this class at run time, unlike the inline dark on
     * the next line.
     */
    public static final int daily_cancel;
    public static final int dark = 2131230928;
    public static final int day_option_layout = 2131230930;
    public static final int decor_content_parent = 2131230932;
    public static final int default_activity_button = 2131230933;
    public static final int edit_query = 2131230947;
    public static final int end = 2131230954;
    public static final int end_padder = 2131230955;
    /**
     * Blank final 2131230956, next to the inline 2131230955 above and 2131230960 below.
     */
    public static final int endtimetextview;
    public static final int et_app_lock_pin_input_password = 2131230960;
    public static final int et_banner_bms_back_search = 2131230961;
    public static final int et_dialog_edit_text_layout_content = 2131230962;
    /**
     * This blank final and the next take 2131230963 and 2131230964. They fill the gap between the
     * inline 2131230962 above and 2131230965 below.
     */
    public static final int et_fragment_spam_add_phone_black_list;
    public static final int except_contact_checkbox;
    public static final int expand_activities_button = 2131230965;
    public static final int expanded_menu = 2131230966;
    /**
     * Blank final 2131230967, between inline 2131230966 and 2131230969.
     */
    public static final int expired_text;
    public static final int fillRipple = 2131230969;
    public static final int forever = 2131230976;
    public static final int formatted = 2131230977;
    public static final int grayscale = 2131230981;
    public static final int group_divider = 2131230982;
    public static final int high_quality = 2131230985;
    public static final int home = 2131230986;
    public static final int homepage = 2131230988;
    /**
     * Blank final 2131230989. The inline field after it holds 2131230990.
     */
    public static final int ib_banner_bms_back_back;
    public static final int ib_banner_bms_notice_back = 2131230990;
    /**
     * Blank final 2131231001, while icon_group on the next line is an inline 2131231002. Code that
     * switches on a value can name icon_group in a case label but must test icon separately.
     */
    public static final int icon;
    public static final int icon_group = 2131231002;
    public static final int icon_only = 2131231003;
    public static final int image = 2131231005;
    public static final int imageView = 2131231006;
    /**
     * Blank final 2131231007, between inline image values and info's 2131231008.
     */
    public static final int imagenotify;
    public static final int info = 2131231008;
    public static final int italic = 2131231012;
    public static final int iv_app_lock_pattern_icon = 2131231013;
    public static final int iv_app_lock_pin_icon = 2131231014;
    public static final int iv_banner_bms_logo_fingerprint = 2131231015;
    public static final int iv_banner_bms_notice_bg_title = 2131231016;
    /**
     * Five blank finals: three at 2131231021 to 2131231023, then 2131231028 and 2131231029. The
     * inline run resumes at 2131231030, and 2131231024 to 2131231027 have no field.
     */
    public static final int iv_fragment_spam_add_new_word;
    public static final int iv_fragment_spam_add_phone_black_list;
    public static final int iv_fragment_spam_add_phone_white_list;
    public static final int iv_row_main_bms_icon;
    public static final int iv_row_rule_info_icon;
    public static final int iv_service_access_active_bot_close = 2131231030;
    public static final int iv_service_access_active_custom_close = 2131231031;
    public static final int iv_service_access_active_scroll_close = 2131231032;
    public static final int iv_service_access_active_scroll_down = 2131231033;
    public static final int iv_service_access_active_scroll_hand = 2131231034;
    public static final int iv_service_notify_active_close = 2131231035;
    public static final int iv_service_usage_access_active_close = 2131231036;
    public static final int iv_view_call_spam_close = 2131231037;
    public static final int justified = 2131231039;
    public static final int keyboard_app_lock_pin = 2131231044;
    public static final int left = 2131231053;
    public static final int light = 2131231055;
    public static final int line1 = 2131231056;
    public static final int line3 = 2131231057;
    public static final int listMode = 2131231060;
    public static final int list_item = 2131231061;
    public static final int ll_activity_access_active_category = 2131231062;
    public static final int ll_activity_access_active_content = 2131231063;
    public static final int ll_activity_access_active_switch = 2131231064;
    public static final int ll_activity_notify_active_content = 2131231066;
    public static final int ll_activity_service_advance_active_button = 2131231067;
    public static final int ll_activity_service_advance_active_progress = 2131231068;
    public static final int ll_activity_usage_access_active_content = 2131231069;
    public static final int ll_app_lock_pattern_background = 2131231070;
    public static final int ll_app_lock_pin_background = 2131231071;
    public static final int ll_banner_bms_back = 2131231072;
    public static final int ll_banner_bms_back_title = 2131231073;
    public static final int ll_banner_bms_notice = 2131231074;
    public static final int ll_banner_bms_notice_title = 2131231075;
    public static final int ll_dialog_banner_2018 = 2131231076;
    public static final int ll_dialog_checkbox_layout_button_ok = 2131231077;
    public static final int ll_dialog_checkbox_layout_button_ok_cancel = 2131231078;
    public static final int ll_dialog_checkbox_layout_checkbox = 2131231079;
    public static final int ll_dialog_checkbox_layout_content_info = 2131231080;
    public static final int ll_dialog_edit_text_layout_button_ok = 2131231081;
    public static final int ll_dialog_edit_text_layout_button_ok_cancel = 2131231082;
    public static final int ll_dialog_edit_text_layout_button_ok_cancel_add = 2131231083;
    public static final int ll_dialog_edit_text_layout_content_info = 2131231084;
    public static final int ll_dialog_info_button_ok = 2131231085;
    public static final int ll_dialog_info_button_ok_cancel = 2131231086;
    public static final int ll_dialog_info_button_ok_cancel_add = 2131231087;
    public static final int ll_dialog_info_content_info = 2131231088;
    public static final int ll_dialog_radio_choose_layout_button_ok = 2131231089;
    public static final int ll_dialog_radio_choose_layout_button_ok_cancel = 2131231090;
    public static final int ll_dialog_radio_choose_layout_content_info = 2131231091;
    public static final int ll_dialog_radio_choose_layout_radio_button = 2131231092;
    /**
     * Nine consecutive blank finals, 2131231095 through 2131231103. The inline field after them is
     * 2131231104. Reordering or removing any of them means editing the matching assignment in the
     * static block too.
     */
    public static final int ll_fragment_spam_black_list_layout;
    public static final int ll_fragment_spam_black_list_select;
    public static final int ll_fragment_spam_block_content_select;
    public static final int ll_fragment_spam_content_block_layout;
    public static final int ll_fragment_spam_diary_select;
    public static final int ll_fragment_spam_private_select;
    public static final int ll_fragment_spam_time_block_layout;
    public static final int ll_fragment_spam_white_list_layout;
    public static final int ll_fragment_spam_white_list_select;
    public static final int ll_layout_restore_delete_cancel = 2131231104;
    public static final int ll_row_main_bms = 2131231106;
    public static final int ll_view_call_spam_close = 2131231107;
    public static final int ll_view_call_spam_select_type_button = 2131231108;
    public static final int ll_view_call_spam_select_type_button_ok_cancel = 2131231109;
    public static final int ll_view_call_spam_select_type_info = 2131231110;
    public static final int load_more_footer = 2131231111;
    /**
     * Blank final 2131231112, between inline 2131231111 and 2131231113.
     */
    public static final int load_more_progressBar;
    public static final int lock_height = 2131231113;
    public static final int lock_width = 2131231114;
    public static final int logo = 2131231115;
    public static final int low_quality = 2131231116;
    public static final int lv_activity_access_active_list_default = 2131231117;
    public static final int lv_activity_contacts_list_content = 2131231118;
    /**
     * Blank final 2131231119, sitting between two inline values, 2131231118 and 2131231120.
     */
    public static final int lv_activity_list_rule_spam_content;
    public static final int lv_activity_notify_active_list_default = 2131231120;
    /**
     * Blank final 2131231121. The next inline field jumps to 2131231123.
     */
    public static final int lv_listview_layout_content;
    public static final int media_actions = 2131231123;
    public static final int message = 2131231124;
    public static final int multiply = 2131231127;
    /**
     * Blank final 2131231129, set in the static block.
     */
    public static final int nameruletextview;
    public static final int no_cache = 2131231132;
    public static final int none = 2131231133;
    public static final int normal = 2131231134;
    public static final int notification_background = 2131231136;
    public static final int notification_main_column = 2131231138;
    public static final int notification_main_column_container = 2131231139;
    /**
     * Fourteen blank finals alternating checkbox and textview for t2 to t8, assigned 2131231146
     * through 2131231159. For tN the checkbox value is 2131231146 + 2*(N-2) and the textview is
     * one more. For example, t5 gives 2131231146 + 6 = 2131231152, with op1_t5_textview at
     * 2131231153. The same formula holds for t2 and t8.
     */
    public static final int op1_t2_checkbox;
    public static final int op1_t2_textview;
    public static final int op1_t3_checkbox;
    public static final int op1_t3_textview;
    public static final int op1_t4_checkbox;
    public static final int op1_t4_textview;
    public static final int op1_t5_checkbox;
    public static final int op1_t5_textview;
    public static final int op1_t6_checkbox;
    public static final int op1_t6_textview;
    public static final int op1_t7_checkbox;
    public static final int op1_t7_textview;
    public static final int op1_t8_checkbox;
    public static final int op1_t8_textview;
    public static final int option_block_layout = 2131231160;
    public static final int parentPanel = 2131231166;
    public static final int pb_activity_service_advance_active_step_complete = 2131231168;
    public static final int plain = 2131231174;
    public static final int progress_circular = 2131231175;
    public static final int progress_horizontal = 2131231176;
    public static final int progressbar_circle = 2131231177;
    public static final int pv_app_lock_pattern_board = 2131231178;
    public static final int radio = 2131231179;
    public static final int rb_view_call_spam_select_type_not_spam = 2131231180;
    public static final int rb_view_call_spam_select_type_spam = 2131231181;
    public static final int right = 2131231197;
    public static final int right_icon = 2131231198;
    public static final int right_side = 2131231199;
    public static final int rl_time_block_rule_content_1 = 2131231212;
    public static final int rl_time_block_rule_content_2 = 2131231213;
    public static final int rl_time_block_rule_content_3 = 2131231214;
    public static final int rl_title_bar_info = 2131231215;
    /**
     * Blank final 2131231216. The inline field below holds 2131231217.
     */
    public static final int root_daily_alarm_dialog;
    public static final int root_layout_row_sms_list = 2131231217;
    public static final int root_spam_diary_row = 2131231218;
    /**
     * Six blank finals pairing a checkbox and a layout for rules 1 to 3. ruleN's checkbox is
     * 2131231218 + 2N and its layout one more. For N = 3 that gives 2131231224 and 2131231225,
     * matching the static block.
     */
    public static final int rule1Checkbox;
    public static final int rule1Layout;
    public static final int rule2Checkbox;
    public static final int rule2Layout;
    public static final int rule3Checkbox;
    public static final int rule3Layout;
    public static final int screen = 2131231230;
    public static final int scrollIndicatorDown = 2131231232;
    public static final int scrollIndicatorUp = 2131231233;
    public static final int scrollView = 2131231234;
    public static final int search_badge = 2131231236;
    public static final int search_bar = 2131231237;
    public static final int search_button = 2131231238;
    public static final int search_close_btn = 2131231239;
    public static final int search_edit_frame = 2131231240;
    public static final int search_go_btn = 2131231241;
    public static final int search_mag_icon = 2131231242;
    public static final int search_plate = 2131231243;
    public static final int search_src_text = 2131231244;
    public static final int search_voice_btn = 2131231245;
    public static final int select_dialog_listview = 2131231246;
    /**
     * Blank final 2131231248, set in the static block.
     */
    public static final int set_time_daily;
    public static final int shortcut = 2131231254;
    public static final int spacer = 2131231258;
    /**
     * These two blank finals take 2131231259 and 2131231260. The inline field after them is
     * 2131231261.
     */
    public static final int spam_layout_main;
    public static final int spam_menu_layout;
    public static final int split_action_bar = 2131231261;
    public static final int square = 2131231262;
    public static final int src_atop = 2131231263;
    public static final int src_in = 2131231264;
    public static final int src_over = 2131231265;
    public static final int standard = 2131231266;
    public static final int start = 2131231267;
    /**
     * Blank final 2131231268, one below the inline 2131231269 that follows.
     */
    public static final int starttimetextview;
    public static final int status_bar_latest_event_content = 2131231269;
    public static final int status_widget = 2131231270;
    public static final int strikeThru = 2131231271;
    public static final int strokeRipple = 2131231272;
    public static final int submenuarrow = 2131231273;
    public static final int submit_area = 2131231274;
    public static final int tabMode = 2131231282;
    public static final int tag_transition_group = 2131231283;
    public static final int tag_unhandled_key_event_manager = 2131231284;
    public static final int tag_unhandled_key_listeners = 2131231285;
    public static final int text = 2131231287;
    public static final int text2 = 2131231288;
    public static final int textSpacerNoButtons = 2131231292;
    public static final int textSpacerNoTitle = 2131231293;
    /**
     * Five blank finals, 2131231296 through 2131231300. textview_content after them jumps to
     * 2131231302.
     */
    public static final int textView_rule1;
    public static final int textView_rule2;
    public static final int textView_rule3;
    public static final int textnotify;
    public static final int texttitnotify;
    public static final int textview_content = 2131231302;
    public static final int time = 2131231310;
    public static final int time_option_layout = 2131231311;
    public static final int timetexttitnotify = 2131231312;
    public static final int title = 2131231313;
    public static final int titleDividerNoCustom = 2131231314;
    public static final int title_template = 2131231315;
    public static final int toast_layout_root = 2131231316;
    public static final int top = 2131231317;
    public static final int topPanel = 2131231318;
    public static final int top_line = 2131231319;
    /**
     * Blank final 2131231320. The inline tvTitle follows at 2131231322.
     */
    public static final int toptext;
    public static final int tvTitle = 2131231322;
    public static final int tv_activity_contacts_list_empty = 2131231332;
    /**
     * Blank final 2131231334, set in the static block.
     */
    public static final int tv_activity_list_rule_spam_empty;
    public static final int tv_activity_permission_access_content = 2131231337;
    public static final int tv_activity_service_advance_active_content = 2131231338;
    public static final int tv_activity_service_advance_active_step = 2131231339;
    public static final int tv_activity_service_advance_active_step_complete = 2131231340;
    public static final int tv_activity_service_advance_active_title = 2131231341;
    public static final int tv_activity_service_advance_active_title_2 = 2131231342;
    public static final int tv_app_lock_pattern_note = 2131231351;
    public static final int tv_app_lock_pin_login = 2131231352;
    /**
     * Blank final 2131231353, directly below the inline 2131231354.
     */
    public static final int tv_banner_bms_back_title;
    public static final int tv_banner_bms_notice_title = 2131231354;
    public static final int tv_dialog_checkbox_layout_content_info = 2131231355;
    public static final int tv_dialog_checkbox_layout_title = 2131231356;
    public static final int tv_dialog_edit_text_layout_content_info = 2131231357;
    public static final int tv_dialog_edit_text_layout_title = 2131231358;
    public static final int tv_dialog_info_content_info = 2131231359;
    public static final int tv_dialog_info_title = 2131231360;
    public static final int tv_dialog_radio_choose_layout_content_info = 2131231361;
    public static final int tv_dialog_radio_choose_layout_title = 2131231362;
    public static final int tv_fragment_spam_add_from_contacts = 2131231369;
    /**
     * Four blank finals, 2131231387 to 2131231390. The inline run resumes at 2131231391.
     */
    public static final int tv_row_main_bms_content;
    public static final int tv_row_main_bms_title;
    public static final int tv_row_rule_info_content;
    public static final int tv_row_rule_info_title;
    public static final int tv_service_access_active_bot = 2131231391;
    public static final int tv_service_access_active_custom_bot = 2131231392;
    public static final int tv_service_access_active_scroll_view = 2131231393;
    public static final int tv_service_notify_active_bot = 2131231394;
    public static final int tv_service_usage_access_active = 2131231395;
    public static final int tv_view_call_spam_content = 2131231396;
    public static final int tv_view_call_spam_info = 2131231397;
    public static final int tv_view_call_spam_number = 2131231398;
    public static final int tv_view_call_spam_select_type_content_info = 2131231399;
    public static final int tv_view_call_spam_select_type_title = 2131231400;
    public static final int underline = 2131231404;
    public static final int uniform = 2131231405;
    public static final int up = 2131231407;
    /**
     * view_blacklist_button is 2131231412, and the three blank finals after view_block_button are
     * 2131231414 to 2131231416. Together with the inline 2131231413 and 2131231417 they form one
     * consecutive run.
     */
    public static final int view_blacklist_button;
    public static final int view_block_button = 2131231413;
    public static final int view_list_word;
    public static final int view_time_rule_button;
    public static final int view_whitelist_button;
    public static final int viewblocklogbuttontextview = 2131231417;
    public static final int whitelist_button = 2131231418;
    public static final int whitelistbuttontextview = 2131231419;
    public static final int wide = 2131231420;
    public static final int widget_layout = 2131231421;
    public static final int wrap_content = 2131231423;

    static {
        // Runs once, during initialization of this class, after the inline initializers above in
        // textual order. Java requires each blank final to be definitely assigned exactly once
        // here. Dropping an assignment or adding a second one for the same name is a compile
        // error. A read that happens during a circular initialization, before this block finishes,
        // would see 0.
        add_blacklist_from_call_log = 2131230764;
        add_blacklist_from_contacts = 2131230766;
        add_blacklist_from_sms = 2131230767;
        add_new_word_editbox = 2131230769;
        add_time_rule_button = 2131230770;
        add_whitelist_editbox = 2131230771;
        b_banner_bms_logo = 2131230801;
        b_fragment_spam_add_whitelist_from_call_log = 2131230821;
        b_fragment_spam_add_whitelist_from_contacts = 2131230822;
        b_fragment_spam_add_whitelist_from_sms = 2131230823;
        block_timename_edit = 2131230851;
        block_unknown_checkbox = 2131230852;
        block_wappush = 2131230853;
        blockcall_blacklist_checkbox1 = 2131230854;
        blocksms_blacklist_checkbox1 = 2131230857;
        bottomtext = 2131230861;
        buy_button = 2131230877;
        cb_fragment_spam_blacklist_block_call = 2131230887;
        cb_fragment_spam_blacklist_block_sms = 2131230888;
        cb_fragment_spam_show_blacklist_notification = 2131230889;
        cb_fragment_spam_show_content_block_notification = 2131230890;
        chanSangNgay = 2131230900;
        chanSangNgay_But = 2131230901;
        chanTrongNgay = 2131230902;
        chanTrongNgay_But = 2131230903;
        change_start_op1_button = 2131230905;
        check_box_time_block_know = 2131230907;
        choose_time_daily = 2131230912;
        daily_cancel = 2131230927;
        endtimetextview = 2131230956;
        et_fragment_spam_add_phone_black_list = 2131230963;
        except_contact_checkbox = 2131230964;
        expired_text = 2131230967;
        ib_banner_bms_back_back = 2131230989;
        // Gives icon its value 2131231001, one below the inline icon_group.
        icon = 2131231001;
        imagenotify = 2131231007;
        iv_fragment_spam_add_new_word = 2131231021;
        iv_fragment_spam_add_phone_black_list = 2131231022;
        iv_fragment_spam_add_phone_white_list = 2131231023;
        iv_row_main_bms_icon = 2131231028;
        iv_row_rule_info_icon = 2131231029;
        ll_fragment_spam_black_list_layout = 2131231095;
        ll_fragment_spam_black_list_select = 2131231096;
        ll_fragment_spam_block_content_select = 2131231097;
        ll_fragment_spam_content_block_layout = 2131231098;
        ll_fragment_spam_diary_select = 2131231099;
        ll_fragment_spam_private_select = 2131231100;
        ll_fragment_spam_time_block_layout = 2131231101;
        ll_fragment_spam_white_list_layout = 2131231102;
        ll_fragment_spam_white_list_select = 2131231103;
        load_more_progressBar = 2131231112;
        lv_activity_list_rule_spam_content = 2131231119;
        lv_listview_layout_content = 2131231121;
        nameruletextview = 2131231129;
        // The op1 assignments follow the same t2-to-t8 order as their declarations. Each checkbox
        // is even and its textview the next odd number.
        op1_t2_checkbox = 2131231146;
        op1_t2_textview = 2131231147;
        op1_t3_checkbox = 2131231148;
        op1_t3_textview = 2131231149;
        op1_t4_checkbox = 2131231150;
        op1_t4_textview = 2131231151;
        op1_t5_checkbox = 2131231152;
        op1_t5_textview = 2131231153;
        op1_t6_checkbox = 2131231154;
        op1_t6_textview = 2131231155;
        op1_t7_checkbox = 2131231156;
        op1_t7_textview = 2131231157;
        op1_t8_checkbox = 2131231158;
        op1_t8_textview = 2131231159;
        root_daily_alarm_dialog = 2131231216;
        // Checkbox and layout alternate here as in the declarations, from 2131231220 to
        // 2131231225.
        rule1Checkbox = 2131231220;
        rule1Layout = 2131231221;
        rule2Checkbox = 2131231222;
        rule2Layout = 2131231223;
        rule3Checkbox = 2131231224;
        rule3Layout = 2131231225;
        set_time_daily = 2131231248;
        spam_layout_main = 2131231259;
        spam_menu_layout = 2131231260;
        starttimetextview = 2131231268;
        textView_rule1 = 2131231296;
        textView_rule2 = 2131231297;
        textView_rule3 = 2131231298;
        textnotify = 2131231299;
        texttitnotify = 2131231300;
        toptext = 2131231320;
        tv_activity_list_rule_spam_empty = 2131231334;
        tv_banner_bms_back_title = 2131231353;
        tv_row_main_bms_content = 2131231387;
        tv_row_main_bms_title = 2131231388;
        tv_row_rule_info_content = 2131231389;
        tv_row_rule_info_title = 2131231390;
        // Last assignments in the block. Every blank final declared above has exactly one line
        // here, so adding a new blank final field also needs a line in this block.
        view_blacklist_button = 2131231412;
        view_list_word = 2131231414;
        view_time_rule_button = 2131231415;
        view_whitelist_button = 2131231416;
    }
}
