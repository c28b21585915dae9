package com.braverex.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.BrandNameResources;
import unnamed.DrawableIds;
import unnamed.DrawableIds2;
import unnamed.LayoutIds;
import unnamed.LayoutResources;
import unnamed.PreferenceResources;
import unnamed.ResourceIds;
import unnamed.ViewIds;

/** Resources only: a plain Application, so the app's own start plays no part. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    /**
     * Each layout the code inflates, then groups "Type id id ...": the views the code looks up in
     * it (by R, by a holder's number or by getIdentifier name) and the type it casts them to.
     */
    private static final String[][] LAYOUTS = {
            {"account",
                    "TextView tv_banner_bms_notice_title accountnametext accountpasstext accountrepasstext "
                    + "TextView08 TextView07 remind_second_number "
                    + "tv_activity_verify_phone_number_country_code",
                    "LinearLayout layout_password layout_email",
                    "EditText EditText03 EditText02 EditText05 EditText04 editText_2phoneNumber key1 key2 "
                    + "key3",
                    "Button ButtonNext1 kichhoat ButtonNext3"},
            {"activity_backup_restore_complete_notify",
                    "TextView tv_activity_backup_restore_complete_notify_title_status "
                    + "tv_activity_backup_restore_complete_notify_title_status_2 "
                    + "tv_activity_backup_restore_complete_notify_status_info "
                    + "tv_activity_backup_restore_complete_notify_contact_title "
                    + "tv_activity_backup_restore_complete_notify_number_contact "
                    + "tv_activity_backup_restore_complete_notify_sms_title "
                    + "tv_activity_backup_restore_complete_notify_number_sms "
                    + "tv_activity_backup_restore_complete_notify_call_log_title "
                    + "tv_activity_backup_restore_complete_notify_number_call_log",
                    "Button b_dialog_info_close b_activity_backup_restore_complete_notify_ok",
                    "LinearLayout ll_activity_backup_restore_complete_notify_content"},
            {"activity_contacts_list",
                    "ImageButton ib_banner_bms_back_back",
                    "EditText et_banner_bms_back_search",
                    "ListView lv_activity_contacts_list_content",
                    "TextView tv_activity_contacts_list_empty",
                    "LinearLayout ll_layout_restore_delete_cancel",
                    "Button b_layout_restore_delete_cancel_delete b_layout_restore_delete_cancel_restore "
                    + "b_layout_restore_delete_cancel_cancel"},
            {"activity_enter_password",
                    "ImageButton ib_banner_bms_notice_back",
                    "TextView tv_banner_bms_notice_title tv_activity_enter_password_title",
                    "ImageView iv_banner_bms_logo_fingerprint",
                    "EditText et_activity_enter_password_pass",
                    "Button b_activity_enter_password_login b_activity_enter_password_forgot"},
            {"activity_list_rule_spam",
                    "ImageButton ib_banner_bms_back_back",
                    "TextView tv_banner_bms_back_title tv_activity_list_rule_spam_empty",
                    "ListView lv_activity_list_rule_spam_content"},
            {"activity_login",
                    "ImageButton ib_banner_bms_notice_back",
                    "TextView tv_banner_bms_notice_title tv_activity_login_title_notice",
                    "Button homepage button_login button_forgot button_skip",
                    "EditText editText_pass"},
            {"activity_main",
                    "Button homepage",
                    "View Main_layout",
                    "ImageView iv_layout_spam_label iv_layout_backup_label iv_layout_license_label "
                    + "iv_layout_setting_label",
                    "TextView tv_layout_spam_title tv_layout_spam_open_title tv_layout_backup_title "
                    + "tv_layout_backup_open_title tv_layout_license_title tv_layout_license_open_title "
                    + "tv_layout_setting_title tv_layout_setting_open_title tv_activity_main_under_foot",
                    "ImageButton ib_layout_spam_help ib_layout_spam_back ib_layout_spam_up "
                    + "ib_layout_backup_help ib_layout_backup_back ib_layout_backup_up ib_layout_license_back "
                    + "ib_layout_license_up ib_layout_setting_up",
                    "RelativeLayout rl_layout_spam_open rl_layout_backup_open rl_layout_license_open "
                    + "rl_layout_setting_open",
                    "ViewGroup fl_layout_spam_fragment fl_layout_backup_fragment fl_layout_license_fragment "
                    + "fl_layout_setting_fragment"},
            {"activity_notify_active",
                    "ListView lv_activity_notify_active_list_default",
                    "ViewGroup ll_activity_notify_active_content"},
            {"activity_sms_calllog_list",
                    "ImageButton ib_banner_bms_back_back",
                    "TextView tv_banner_bms_back_title android:empty",
                    "ListView lv_listview_layout_content"},
            {"activity_time_block_rules",
                    "ImageButton ib_banner_bms_back_back",
                    "TextView tv_banner_bms_back_title textView_rule1 textView_rule2 textView_rule3",
                    "RelativeLayout rule1Layout rule2Layout rule3Layout",
                    "CheckBox rule1Checkbox rule2Checkbox rule3Checkbox"},
            {"activity_usage_access_active",
                    "ViewGroup ll_activity_usage_access_active_content"},
            {"activity_verify_phone_number",
                    "TextView tv_banner_bms_notice_title tv_activity_verify_phone_number_phone "
                    + "tv_activity_verify_phone_number_country_code "
                    + "tv_activity_verify_phone_number_verify_number "
                    + "tv_activity_verify_phone_number_verify_progress "
                    + "tv_activity_verify_phone_number_verify_dot "
                    + "tv_activity_verify_phone_number_countdown_time "
                    + "tv_activity_verify_phone_number_verify_again",
                    "Button homepage b_activity_verify_phone_number_verify_number "
                    + "b_activity_verify_phone_number_try",
                    "RelativeLayout rl_activity_verify_phone_number_fill_phone "
                    + "rl_activity_verify_phone_number_verify_layout",
                    "Spinner s_activity_verify_phone_number_country",
                    "LinearLayout rl_activity_verify_phone_number_edit_phone",
                    "EditText et_activity_verify_phone_number_phone_number "
                    + "et_activity_verify_phone_number_verify_otp"},
            {"app_lock_pattern_setting",
                    "LinearLayout ll_app_lock_pattern_background",
                    "TextView tv_app_lock_pattern_note",
                    "com.braverex.util.view.pattern.PatternView pv_app_lock_pattern_board"},
            {"app_lock_pin_setting",
                    "LinearLayout ll_app_lock_pin_background",
                    "EditText et_app_lock_pin_input_password",
                    "TextView tv_app_lock_pin_login",
                    "android.inputmethodservice.KeyboardView keyboard_app_lock_pin"},
            {"change_pass_layout",
                    "ImageButton ib_banner_bms_notice_back",
                    "TextView tv_banner_bms_notice_title textview_old_pass textview_new_pass "
                    + "textview_new_pass_again",
                    "EditText edittext_old_pass edittext_new_pass edittext_new_pass_again",
                    "Button button_ok button_forget_pass"},
            {"congratuation_layout",
                    "TextView details",
                    "Button CongratuationOkButton"},
            {"daily_alarm_dialog",
                    "ViewGroup root_daily_alarm_dialog",
                    "TimePicker choose_time_daily",
                    "Button set_time_daily daily_cancel"},
            {"dialog_checkbox_layout",
                    "TextView tv_dialog_checkbox_layout_content_info",
                    "CheckBox cb_dialog_checkbox_layout_checkbox_1 cb_dialog_checkbox_layout_checkbox_2 "
                    + "cb_dialog_checkbox_layout_checkbox_3",
                    "View ll_dialog_checkbox_layout_button_ok ll_dialog_checkbox_layout_button_ok_cancel",
                    "Button b_dialog_checkbox_layout_button_ok_ll_ok b_dialog_checkbox_layout_button_ok "
                    + "b_dialog_checkbox_layout_button_cancel"},
            {"dialog_edit_text_layout",
                    "TextView tv_dialog_edit_text_layout_title tv_dialog_edit_text_layout_content_info",
                    "Button b_dialog_info_close b_dialog_edit_text_layout_button_ok_ll_ok "
                    + "b_dialog_edit_text_layout_button_ok b_dialog_edit_text_layout_button_cancel "
                    + "b_dialog_edit_text_layout_button_ok_add b_dialog_edit_text_layout_button_add_add",
                    "EditText et_dialog_edit_text_layout_content",
                    "LinearLayout ll_dialog_edit_text_layout_button_ok "
                    + "ll_dialog_edit_text_layout_button_ok_cancel "
                    + "ll_dialog_edit_text_layout_button_ok_cancel_add"},
            {"dialog_info_layout",
                    "TextView tv_dialog_info_title tv_dialog_info_content_info",
                    "Button b_dialog_info_close b_dialog_info_button_ok_ll_ok b_dialog_info_button_ok "
                    + "b_dialog_info_button_cancel b_dialog_info_button_ok_cancel_add_ok "
                    + "b_dialog_info_button_ok_cancel_add_add",
                    "LinearLayout ll_dialog_info_button_ok ll_dialog_info_button_ok_cancel "
                    + "ll_dialog_info_button_ok_cancel_add"},
            {"dialog_radio_choose_layout",
                    "TextView tv_dialog_radio_choose_layout_title",
                    "CompoundButton cb_dialog_radio_choose_layout_radio_button_1 "
                    + "cb_dialog_radio_choose_layout_radio_button_2 "
                    + "cb_dialog_radio_choose_layout_radio_button_3",
                    "View ll_dialog_radio_choose_layout_button_ok "
                    + "ll_dialog_radio_choose_layout_button_ok_cancel",
                    "Button b_dialog_radio_choose_layout_button_ok_ll_ok "
                    + "b_dialog_radio_choose_layout_button_ok b_dialog_radio_choose_layout_button_cancel"},
            {"dialog_reset_pass_layout",
                    "TextView textview_content",
                    "CheckBox checkbox_email checkbox_phone",
                    "Button change_pass_button cancel_button"},
            {"fragment_backup",
                    "RelativeLayout rl_menu_layout backup_button_layout backup_process_notify_layout "
                    + "restore_button_layout restore_process_notify_layout",
                    "ImageButton backup_button restore_button",
                    "TextView backupDataButtonTextview restoreDataButtonTextview backupWhatTextView "
                    + "backupToTextView current_type_file_backup number_backup "
                    + "tv_frament_backup_title_restore_what restoreFromTextView current_type_file_restore "
                    + "number_restore",
                    "CheckBox backupSMS_checkbox backupContacts_checkbox backupCallLog_checkbox "
                    + "save_file_SD_checkbox save_file_Server_checkbox monthly_backup_checkbox "
                    + "backupMergeDataCheckbox cb_frament_backup_restore_sms "
                    + "cb_frament_backup_restore_contacts cb_frament_backup_restore_call_log",
                    "LinearLayout ll_fragment_backup_schedule",
                    "Button b_fragment_backup_schedule_weekly_backup_day "
                    + "b_fragment_backup_schedule_weekly_backup_hour backup_process_button "
                    + "restore_process_button",
                    "ProgressBar backup_progress restore_progress",
                    "RadioButton restore_fromSD_radio restore_fromServer_radio"},
            {"fragment_license",
                    "EditText anchor_edittext",
                    "TextView textview_app_title version_license licenseKey dayleftTExtview btalk_invite "
                    + "info_title info_subject info_content sgtc_license_tab_content_textview",
                    "Button registerKey datmua update_info_button sgtc_license_tab_register_button",
                    "RelativeLayout customer_info_layout"},
            {"fragment_setting",
                    "TextView three_label three_value account_setting account_phone_textview "
                    + "tv_fragment_setting_phone_second_title tv_fragment_setting_phone_second "
                    + "tv_fragment_setting_email tv_fragment_setting_password_title "
                    + "tv_fragment_setting_language_title support_textview support_phone_title support_phone "
                    + "support_email_title support_email support_web_title support_web",
                    "Button update_now_button send_bms_logfile",
                    "ImageView iv_fragment_setting_change_phone_account "
                    + "iv_fragment_setting_change_phone_second iv_fragment_setting_change_email "
                    + "iv_fragment_setting_change_password",
                    "Spinner language_spinner"},
            {"fragment_spam",
                    "RelativeLayout spam_layout_main spam_menu_layout",
                    "LinearLayout ll_fragment_spam_black_list_select ll_fragment_spam_white_list_select "
                    + "ll_fragment_spam_block_content_select ll_fragment_spam_diary_select "
                    + "ll_fragment_spam_private_select ll_fragment_spam_black_list_layout "
                    + "ll_fragment_spam_white_list_layout ll_fragment_spam_content_block_layout "
                    + "ll_fragment_spam_time_block_layout",
                    "EditText et_fragment_spam_add_phone_black_list add_whitelist_editbox "
                    + "add_new_word_editbox block_timename_edit",
                    "ImageView iv_fragment_spam_add_phone_black_list iv_fragment_spam_add_phone_white_list "
                    + "iv_fragment_spam_add_new_word",
                    "Button add_blacklist_from_contacts add_blacklist_from_call_log add_blacklist_from_sms "
                    + "view_blacklist_button b_fragment_spam_add_whitelist_from_contacts "
                    + "b_fragment_spam_add_whitelist_from_call_log b_fragment_spam_add_whitelist_from_sms "
                    + "view_whitelist_button view_list_word change_start_op1_button chanTrongNgay_But "
                    + "chanSangNgay_But add_time_rule_button view_time_rule_button",
                    "CheckBox cb_fragment_spam_blacklist_block_sms cb_fragment_spam_blacklist_block_call "
                    + "blocksms_blacklist_checkbox1 blockcall_blacklist_checkbox1 block_unknown_checkbox "
                    + "block_wappush cb_fragment_spam_show_blacklist_notification except_contact_checkbox "
                    + "cb_fragment_spam_show_content_block_notification op1_t2_checkbox op1_t3_checkbox "
                    + "op1_t4_checkbox op1_t5_checkbox op1_t6_checkbox op1_t7_checkbox op1_t8_checkbox "
                    + "check_box_time_block_know",
                    "TextView nameruletextview starttimetextview endtimetextview op1_t2_textview "
                    + "op1_t3_textview op1_t4_textview op1_t5_textview op1_t6_textview op1_t7_textview "
                    + "op1_t8_textview",
                    "RadioButton chanTrongNgay chanSangNgay"},
            {"giahan_popup_layout",
                    "ScrollView notify_layout ok_layout",
                    "TextView tv_giahan_title tv_giahan_message tv_name tv_name_error tv_phone "
                    + "tv_phone_error",
                    "Button bt_giahan_ok bt_giahan_cancel bt_ok bt_cancel",
                    "EditText ed_name ed_phone"},
            {"help_layout_conflict",
                    "ImageButton ib_banner_bms_notice_back",
                    "TextView tv_banner_bms_notice_title help_textview",
                    "Button check_again"},
            {"key",
                    "TextView order_key_title",
                    "Button b_dialog_info_close ok_button cancel_button",
                    "EditText key1 key2 key3"},
            {"lisence_expired_layout",
                    "TextView order_title order_info_textview btalk_invite",
                    "ImageButton close_mess",
                    "Button order_button register_button"},
            {"load_more_footer",
                    "ProgressBar load_more_progressBar"},
            {"monthly_license_recommend_layout",
                    "TextView recommend_details",
                    "Button ok_button cancel_button"},
            {"notification_popup_layout",
                    "TextView notification_content",
                    "Button button_ok"},
            {"notify",
                    "ImageView imagenotify",
                    "TextView texttitnotify textnotify"},
            {"row_main_bms",
                    "ImageView iv_row_main_bms_icon",
                    "TextView tv_row_main_bms_title tv_row_main_bms_content"},
            {"row_main_bms_check_box",
                    "ImageView iv_row_main_bms_icon",
                    "TextView tv_row_main_bms_title tv_row_main_bms_content",
                    "CheckBox cb_row_main_bms_check_box"},
            {"row_rule_spam_info",
                    "ImageView iv_row_rule_info_icon",
                    "TextView tv_row_rule_info_title tv_row_rule_info_content"},
            {"service_access_active_block"},
            {"service_access_active_bot",
                    "TextView tv_service_access_active_bot",
                    "ImageView iv_service_access_active_bot_close"},
            {"service_access_active_mid"},
            {"service_access_active_scroll",
                    "TextView tv_service_access_active_scroll_view",
                    "ImageView iv_service_access_active_scroll_hand"},
            {"service_access_active_scroll_block",
                    "ImageView iv_service_access_active_scroll_close"},
            {"service_access_active_top"},
            {"service_notify_active_block"},
            {"service_notify_active_bot",
                    "TextView tv_service_notify_active_bot",
                    "ImageView iv_service_notify_active_close"},
            {"service_notify_active_mid"},
            {"service_notify_active_top"},
            {"service_usage_access_active_block"},
            {"service_usage_access_active_bot",
                    "TextView tv_service_usage_access_active",
                    "ImageView iv_service_usage_access_active_close"},
            {"service_usage_access_active_mid"},
            {"service_usage_access_active_top"},
            {"setting_language_checked_textview"},
            {"spam_diary_layout",
                    "ImageButton ib_banner_bms_back_back",
                    "TextView tv_banner_bms_back_title android:empty",
                    "Button b_banner_bms_logo",
                    "ListView lv_listview_layout_content"},
            {"spam_diary_row",
                    "ImageView icon",
                    "TextView toptext expired_text bottomtext",
                    "Button buy_button"},
            {"spam_expired_layout",
                    "TextView order_title order_info_textview btalk_request sgtc_content_textview",
                    "ImageButton close_mess",
                    "Button order_button sgtc_register_button ok_button cancel_button"},
            {"spinner_item"},
            {"update_pro_info",
                    "ImageButton ib_banner_bms_notice_back",
                    "TextView tv_banner_bms_notice_title name_info_textview address_info_textview "
                    + "phone_info_textview email_info_textview",
                    "EditText editText_name editText_address editText_phone editText_email",
                    "Button button_update button_cancel"},
            {"view_call_spam",
                    "View iv_view_call_spam_close b_view_call_spam_cup ll_view_call_spam_close",
                    "TextView tv_view_call_spam_number"},
            {"view_call_spam_select_type",
                    "CompoundButton rb_view_call_spam_select_type_spam "
                    + "rb_view_call_spam_select_type_not_spam",
                    "View b_view_call_spam_select_type_ok b_view_call_spam_select_type_cancel"},
            {"weekly_alarm_dialog",
                    "ViewGroup root_weekly_alarm_dialog",
                    "Spinner choice_day_scan_weekly",
                    "TimePicker choose_time_weekly",
                    "Button set_time_weekly cancel_weekly"},
            {"welcome",
                    "Button homepage b_welcome_continue",
                    "TextView tv_welcome_content tv_welcome_license_agreement"},
            {"widgetlayout",
                    "View widget_layout",
                    "TextView status_widget"}
    };

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final Resources res = context.getResources();

    @Test
    public void eachLayoutInflatesWithTheViewsCodeLooksUp() throws Exception {
        for (String[] layout : LAYOUTS) {
            int layoutId = res.getIdentifier(layout[0], "layout", context.getPackageName());
            assertNotEquals(layout[0], 0, layoutId);
            View root = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            for (int g = 1; g < layout.length; g++) {
                String[] group = layout[g].split(" ");
                Class<?> type = viewClass(group[0]);
                for (int i = 1; i < group.length; i++) {
                    int id = group[i].startsWith("android:")
                            ? res.getIdentifier(group[i].substring(8), "id", "android")
                            : res.getIdentifier(group[i], "id", context.getPackageName());
                    View view = root.findViewById(id);
                    String where = layout[0] + "/" + group[i];
                    assertNotNull(where, view);
                    assertTrue(where + " is " + view.getClass().getName(), type.isInstance(view));
                }
            }
        }
    }

    /** The notification and the widget are RemoteViews: only RemoteViews-safe views may be in them. */
    @Test
    public void notificationAndWidgetApplyAsRemoteViews() {
        RemoteViews notify = new RemoteViews(context.getPackageName(), LayoutIds.notify);
        notify.setImageViewResource(ViewIds.imagenotify, DrawableIds.icon_bms_notify);
        notify.setTextViewText(ViewIds.texttitnotify, context.getString(R.string.title));
        notify.setTextViewText(ViewIds.textnotify, context.getString(R.string.version));
        View shown = notify.apply(context, new FrameLayout(context));
        assertEquals(context.getString(R.string.version),
                ((TextView) shown.findViewById(R.id.textnotify)).getText().toString());

        RemoteViews widget = new RemoteViews(context.getPackageName(), LayoutResources.widgetlayout);
        widget.setTextViewText(ResourceIds.status_widget, "on");
        shown = widget.apply(context, new FrameLayout(context));
        assertEquals("on", ((TextView) shown.findViewById(R.id.status_widget)).getText().toString());
    }

    /** The PIN pad sends KeyEvent codes: digits 7..16, DEL 67, and ENTER 66 closes the screen. */
    @Test
    public void pinKeyboardsSendTheKeyCodesTheLockScreenHandles() {
        Set<Integer> expected = new HashSet<>();
        for (int code = KeyEvent.KEYCODE_0; code <= KeyEvent.KEYCODE_9; code++) {
            expected.add(code);
        }
        expected.add(KeyEvent.KEYCODE_DEL);
        assertEquals(expected, codes(PreferenceResources.keyboard_not_back));
        expected.add(KeyEvent.KEYCODE_ENTER);
        assertEquals(expected, codes(PreferenceResources.keyboard));
    }

    private Set<Integer> codes(int xml) {
        Set<Integer> codes = new HashSet<>();
        for (Keyboard.Key key : new Keyboard(context, xml).getKeys()) {
            codes.add(key.codes[0]);
        }
        return codes;
    }

    /**
     * The holders keep the numbers of the original table, and public.xml pins the resources the app
     * defines under a holder's name so that R agrees. Names only the support libraries define
     * (abc_..., notification_...) keep whatever aapt gives them.
     */
    @Test
    public void holderNumbersEqualR() throws Exception {
        Set<String> app = appResourceNames(new File("src/main/res"));
        Object[][] holders = {
                {ViewIds.class, R.id.class}, {ResourceIds.class, R.id.class},
                {LayoutIds.class, R.layout.class}, {LayoutResources.class, R.layout.class},
                {DrawableIds.class, R.drawable.class}, {DrawableIds2.class, R.drawable.class},
                {PreferenceResources.class, R.xml.class}, {BrandNameResources.class, R.raw.class}};
        int compared = 0;
        for (Object[] pair : holders) {
            Class<?> holder = (Class<?>) pair[0];
            Class<?> rType = (Class<?>) pair[1];
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                        && app.contains(rType.getSimpleName() + "/" + field.getName())) {
                    assertEquals(holder.getSimpleName() + "." + field.getName(),
                            field.getInt(null), rType.getField(field.getName()).getInt(null));
                    compared++;
                }
            }
        }
        assertTrue("compared " + compared, compared > 200);
    }

    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        try {
            return Class.forName("android.widget." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("android.view." + name);
        }
    }

    /** "type/name" of each layout, drawable, xml and raw file and each id the app's res defines. */
    private static Set<String> appResourceNames(File res) throws Exception {
        Set<String> names = new HashSet<>();
        Pattern id = Pattern.compile("@\\+id/(\\w+)|<item type=\"id\" name=\"(\\w+)\"");
        File[] dirs = res.listFiles();
        assertNotNull(res.getPath(), dirs);
        for (File dir : dirs) {
            String type = dir.getName().split("-")[0];
            for (File file : dir.listFiles()) {
                names.add(type + "/" + file.getName().replaceFirst("\\..*", ""));
                if (type.equals("layout") || type.equals("values")) {
                    Matcher m = id.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                    while (m.find()) {
                        names.add("id/" + (m.group(1) != null ? m.group(1) : m.group(2)));
                    }
                }
            }
        }
        return names;
    }
}
