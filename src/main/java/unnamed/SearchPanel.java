/*
 * Runs a settings screen with a menu of four panels (number black list, white list, blocked words,
 * timed block rules) and a link to a diary screen. Each menu item records its panel with
 * pushLayout, shows that panel and hides the menu, and the back button restores the menu. Numbers
 * and words go through a confirm dialog into AntiSpamDatabase. Each stored entry is announced by
 * broadcast, and the matching CallFilter list is reloaded on a background thread. Check boxes
 * write AppPrefs and broadcast the value they saved. Time-rule input is kept in the static
 * AppUtils fields ruleDays, ruleStartMinute and ruleEndMinute and in the static view fields below,
 * so every screen instance shares it.
 */
package unnamed;

import com.braverex.antispam.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braverex.antispam.ui.CallLogSmsActivity;
import com.braverex.antispam.ui.SpamDiaryActivity;
import com.braverex.antispam.ui.SpamListRulesActivity;
import com.braverex.antispam.ui.TimeBlockRulesActivity;
import com.braverex.util.ui.ContactsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Views are found once in onCreateView and kept in fields. The inner listener classes reach them
 * through SearchPanel.this, and the static listener classes reach them through the static fields.
 */
public class SearchPanel extends Fragment {
    public Button AddBlacklistContactsButton;
    public Button AddBlacklistCallLogButton;
    public Button AddBlacklistSmsButton;
    public ImageView AddBlacklistImage;
    public ImageView AddWhitelistImage;
    public EditText BlacklistPhoneEdit;
    public CheckBox BlacklistSmsCheckBox;
    public CheckBox BlacklistCallCheckBox;
    public CheckBox WapPushCheckBox;
    public CheckBox BlacklistNotifyCheckBox;

    public LinearLayout BlacklistLayout;
    public RelativeLayout MenuLayout;
    public LinearLayout WhitelistLayout;
    public LinearLayout ContentBlockLayout;
    public LinearLayout TimeBlockLayout;

    public Button ViewBlacklistButton;
    public Button ViewWhitelistButton;
    /**
     * ViewRuleButton, AddRuleButton, TimeBlockKnowCheckBox and the time-rule buttons, radios and
     * day boxes are static so that TodayRadioListener and NextDayRadioListener, which have no
     * outer instance, can use them. Each onCreateView overwrites them with the newest instance's
     * views.
     */
    public static Button ViewRuleButton;
    public Button ViewWordListButton;
    public TextView TitleText;
    public TextView OpenTitleText;
    public RelativeLayout OpenLayout;
    public ImageButton BackButton;

    public EditText WhitelistPhoneEdit;
    public CheckBox ExceptContactCheckBox;
    public ImageView AddWordImage;
    public EditText NewWordEdit;

    public CheckBox ContentNotifyCheckBox;
    public CheckBox UnknownNumberCheckBox;
    public CheckBox BlacklistSmsSubCheckBox;
    public CheckBox BlacklistCallSubCheckBox;
    /**
     * Bit 1 blocks SMS and bit 2 blocks calls, so 3 blocks both. addBlacklist rebuilds this value
     * from the panel check boxes, then again from the confirm dialog's choices, and stores it with
     * every number it adds.
     */
    public int blockFlags;
    /**
     * Holds the host activity, set at the start of onCreateView. The listeners, database calls and
     * broadcasts all go through it, so none of them can run before the view exists.
     */
    public Context context;
    public AppPrefs prefs;

    public EditText RuleNameEdit;
    public static CheckBox TimeBlockKnowCheckBox;
    public TextView RuleNameLabel;
    public TextView Day2Label;
    public TextView Day3Label;
    public TextView Day4Label;
    public TextView Day5Label;
    public TextView Day6Label;
    public TextView Day7Label;
    public TextView Day8Label;
    public TextView StartTimeLabel;
    public TextView EndTimeLabel;
    public static Button AddRuleButton;
    /**
     * Holds the picker target last opened: 3 for the start time, 4 for the same-day end time and 5
     * for the next-day end time, the same codes that showTimePicker receives.
     */
    public int pendingTimeTarget;

    public static Button StartTimeButton;
    public static Button TodayEndTimeButton;
    public static Button NextDayEndTimeButton;
    public static RadioButton TodayRadio;
    public static RadioButton NextDayRadio;
    public static CheckBox Day2CheckBox;
    public static CheckBox Day3CheckBox;
    public static CheckBox Day4CheckBox;
    public static CheckBox Day5CheckBox;
    public static CheckBox Day6CheckBox;
    public static CheckBox Day7CheckBox;
    public static CheckBox Day8CheckBox;
    /**
     * 1 means the rule ends on the same day and 2 means it runs into the next day. The two radio
     * listeners and PrivateModeClickListener set it, and AddTimeRuleClickListener checks the times
     * and stores the rule type from it.
     */
    public static int RuleMode = 1;
    /**
     * layoutStack and parentStack are parallel lists filled only by pushLayout, so the entry at
     * each index of one belongs with the entry at the same index of the other.
     */
    public ArrayList<ViewGroup> layoutStack = new ArrayList<>();
    public ArrayList<ViewGroup> parentStack = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 is Activity.RESULT_OK. Request 1054 comes from the three black-list
        // pickers and 1055 from the three white-list pickers, so the request code alone decides
        // which edit box gets the picked numbers. A cancelled pick, null data or a missing number
        // list leaves both boxes as they were.
        if (requestCode == 1054 && resultCode == -1 && data != null) {
            ArrayList<String> arrayListphoneNumber = data.getStringArrayListExtra("contact_add_phone_number");
            ArrayList<String> arrayListcontactName = data.getStringArrayListExtra("contact_add_phone_name");
            // The names list is not checked here; showPickedContacts does nothing when it is null
            // or empty.
            if (arrayListphoneNumber != null && arrayListphoneNumber.size() > 0) {
                showPickedContacts(arrayListphoneNumber, arrayListcontactName, 1054);
            }
        } else if (requestCode == 1055 && resultCode == -1 && data != null) {
            ArrayList<String> arrayListphoneNumber = data.getStringArrayListExtra("contact_add_phone_number");
            ArrayList<String> arrayListcontactName = data.getStringArrayListExtra("contact_add_phone_name");
            if (arrayListphoneNumber != null && arrayListphoneNumber.size() > 0) {
                showPickedContacts(arrayListphoneNumber, arrayListcontactName, 1055);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context and prefs must be set before anything below reads preferences. applyLocale runs
        // before inflation, so the inflated layout and every getString call use the chosen
        // language.
        this.context = this.getActivity();
        this.prefs = AppPrefs.getInstance(this.context);
        AppUtils.applyLocale(this.context);
        View v = inflater.inflate(LayoutIds.fragment_spam, container, false);
        // The two title texts, the open layout and the back button belong to the host activity's
        // layout, not this fragment's, so they are looked up by resource name on the activity. The
        // activity's views must already exist, or findViewById returns null and the
        // setOnClickListener call on the back button throws a NullPointerException.
        this.OpenTitleText = (TextView) this.getActivity().findViewById(this.getResources().getIdentifier("tv_layout_spam_open_title", "id", this.getActivity().getPackageName()));
        this.TitleText = (TextView) this.getActivity().findViewById(this.getResources().getIdentifier("tv_layout_spam_title", "id", this.getActivity().getPackageName()));
        this.OpenLayout = (RelativeLayout) this.getActivity().findViewById(this.getResources().getIdentifier("rl_layout_spam_open", "id", this.getActivity().getPackageName()));
        this.BackButton = (ImageButton) this.getActivity().findViewById(this.getResources().getIdentifier("ib_layout_spam_back", "id", this.getActivity().getPackageName()));
        this.BackButton.setOnClickListener(new SearchPanel.BackToMainClickListener());
        RelativeLayout LayoutMain = (RelativeLayout) v.findViewById(ViewIds.spam_layout_main);
        this.ViewWordListButton = (Button) v.findViewById(ViewIds.view_list_word);
        this.ViewBlacklistButton = (Button) v.findViewById(ViewIds.view_blacklist_button);
        this.ViewWhitelistButton = (Button) v.findViewById(ViewIds.view_whitelist_button);
        this.MenuLayout = (RelativeLayout) v.findViewById(ViewIds.spam_menu_layout);
        RelativeLayout MenuLayout = (RelativeLayout) v.findViewById(ViewIds.spam_layout_main);
        this.BlacklistLayout = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_black_list_layout);
        this.WhitelistLayout = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_white_list_layout);
        this.ContentBlockLayout = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_content_block_layout);
        LinearLayout OpenBlackListSelect = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_black_list_select);
        OpenBlackListSelect.setOnClickListener(new SearchPanel.OpenBlacklistPanelClickListener());
        LinearLayout OpenWhiteListSelect = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_white_list_select);
        OpenWhiteListSelect.setOnClickListener(new SearchPanel.OpenWhitelistPanelClickListener());
        LinearLayout OpenBlockContentSelect = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_block_content_select);
        OpenBlockContentSelect.setOnClickListener(new SearchPanel.OpenBlockContentPanelClickListener());
        LinearLayout OpenSpamDiarySelect = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_diary_select);
        OpenSpamDiarySelect.setOnClickListener(new SearchPanel.OpenSpamDiaryClickListener());
        this.BlacklistPhoneEdit = (EditText) v.findViewById(ViewIds.et_fragment_spam_add_phone_black_list);
        this.AddBlacklistImage = (ImageView) v.findViewById(ViewIds.iv_fragment_spam_add_phone_black_list);
        this.AddBlacklistCallLogButton = (Button) v.findViewById(ViewIds.add_blacklist_from_call_log);
        this.AddBlacklistSmsButton = (Button) v.findViewById(ViewIds.add_blacklist_from_sms);
        this.ViewBlacklistButton = (Button) v.findViewById(ViewIds.view_blacklist_button);
        this.BlacklistSmsCheckBox = (CheckBox) v.findViewById(ViewIds.cb_fragment_spam_blacklist_block_sms);
        this.BlacklistCallCheckBox = (CheckBox) v.findViewById(ViewIds.cb_fragment_spam_blacklist_block_call);
        this.UnknownNumberCheckBox = (CheckBox) v.findViewById(ViewIds.block_unknown_checkbox);
        this.BlacklistSmsSubCheckBox = (CheckBox) v.findViewById(ViewIds.blocksms_blacklist_checkbox1);
        this.BlacklistCallSubCheckBox = (CheckBox) v.findViewById(ViewIds.blockcall_blacklist_checkbox1);
        this.WapPushCheckBox = (CheckBox) v.findViewById(ViewIds.block_wappush);
        // The saved state is applied before the change listener is attached further down, so
        // restoring it neither rewrites the preference nor sends a broadcast. The notification
        // boxes follow the same order.
        this.WapPushCheckBox.setChecked(this.prefs.isWapPush());
        this.BlacklistNotifyCheckBox = (CheckBox) v.findViewById(ViewIds.cb_fragment_spam_show_blacklist_notification);
        this.BlacklistNotifyCheckBox.setChecked(this.prefs.isBlackListShowNotification());
        this.AddBlacklistContactsButton = (Button) v.findViewById(ViewIds.add_blacklist_from_contacts);
        this.AddBlacklistImage.setOnClickListener(new SearchPanel.AddBlacklistClickListener());
        this.AddBlacklistContactsButton.setOnClickListener(new SearchPanel.AddBlacklistFromContactsListener());
        this.AddBlacklistCallLogButton.setOnClickListener(new SearchPanel.AddBlacklistFromCallLogListener());
        this.AddBlacklistSmsButton.setOnClickListener(new SearchPanel.AddBlacklistFromSmsListener());
        this.ViewBlacklistButton.setOnClickListener(new SearchPanel.ViewBlacklistRulesClickListener());
        // Attaching listeners sets no state, so the unknown-number box and its two sub boxes keep
        // their layout defaults until the black-list panel is opened and syncs them from blukc.
        this.UnknownNumberCheckBox.setOnCheckedChangeListener(new SearchPanel.UnknownNumberBlockListener());
        this.BlacklistSmsSubCheckBox.setOnCheckedChangeListener(new SearchPanel.SmsBlockListener());
        this.BlacklistCallSubCheckBox.setOnCheckedChangeListener(new SearchPanel.CallBlockListener());
        this.BlacklistNotifyCheckBox.setOnCheckedChangeListener(new SearchPanel.BlacklistNotifyListener());
        this.WapPushCheckBox.setOnCheckedChangeListener(new SearchPanel.WapPushListener());
        this.BlacklistPhoneEdit.setOnEditorActionListener(new SearchPanel.AddBlacklistEditorActionListener());
        this.BlacklistPhoneEdit.addTextChangedListener(new BlacklistInputWatcher(this));
        this.AddWhitelistImage = (ImageView) v.findViewById(ViewIds.iv_fragment_spam_add_phone_white_list);
        this.WhitelistPhoneEdit = (EditText) v.findViewById(ViewIds.add_whitelist_editbox);
        this.ViewWhitelistButton = (Button) v.findViewById(ViewIds.view_whitelist_button);
        Button AddWhitelistContactsButton = (Button) v.findViewById(ViewIds.b_fragment_spam_add_whitelist_from_contacts);
        AddWhitelistContactsButton.setOnClickListener(new SearchPanel.AddWhitelistFromContactsListener());
        Button AddWhitelistCallLogButton = (Button) v.findViewById(ViewIds.b_fragment_spam_add_whitelist_from_call_log);
        AddWhitelistCallLogButton.setOnClickListener(new SearchPanel.AddWhitelistFromCallLogListener());
        Button AddWhitelistSmsButton = (Button) v.findViewById(ViewIds.b_fragment_spam_add_whitelist_from_sms);
        AddWhitelistSmsButton.setOnClickListener(new SearchPanel.AddWhitelistFromSmsListener());
        this.AddWhitelistImage.setOnClickListener(new SearchPanel.AddWhitelistClickListener());
        this.ViewWhitelistButton.setOnClickListener(new SearchPanel.ViewWhitelistRulesClickListener());
        this.WhitelistPhoneEdit.setOnEditorActionListener(new SearchPanel.AddWhitelistEditorActionListener());
        this.WhitelistPhoneEdit.addTextChangedListener(new WhitelistInputWatcher(this));
        this.ExceptContactCheckBox = (CheckBox) v.findViewById(ViewIds.except_contact_checkbox);
        this.AddWordImage = (ImageView) v.findViewById(ViewIds.iv_fragment_spam_add_new_word);
        this.ViewWordListButton = (Button) v.findViewById(ViewIds.view_list_word);
        this.NewWordEdit = (EditText) v.findViewById(ViewIds.add_new_word_editbox);
        this.ContentNotifyCheckBox = (CheckBox) v.findViewById(ViewIds.cb_fragment_spam_show_content_block_notification);
        this.ContentNotifyCheckBox.setChecked(this.prefs.isContentBlockShowNotification());
        this.ContentNotifyCheckBox.setOnCheckedChangeListener(new SearchPanel.ContentNotifyListener());
        this.ExceptContactCheckBox.setOnCheckedChangeListener(new SearchPanel.ExceptContactListener());
        this.AddWordImage.setOnClickListener(new SearchPanel.AddWordClickListener());
        this.ViewWordListButton.setOnClickListener(new SearchPanel.OpenWordListClickListener());
        this.NewWordEdit.setOnEditorActionListener(new SearchPanel.AddWordEditorActionListener());
        this.NewWordEdit.addTextChangedListener(new WordInputWatcher(this));
        this.TimeBlockLayout = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_time_block_layout);
        // From here the time-rule views go into static fields. The static radio listeners read
        // those fields, so they must be assigned before any radio can change.
        StartTimeButton = (Button) v.findViewById(ViewIds.change_start_op1_button);
        TodayEndTimeButton = (Button) v.findViewById(ViewIds.chanTrongNgay_But);
        NextDayEndTimeButton = (Button) v.findViewById(ViewIds.chanSangNgay_But);
        TodayRadio = (RadioButton) v.findViewById(ViewIds.chanTrongNgay);
        NextDayRadio = (RadioButton) v.findViewById(ViewIds.chanSangNgay);
        Day2CheckBox = (CheckBox) v.findViewById(ViewIds.op1_t2_checkbox);
        Day3CheckBox = (CheckBox) v.findViewById(ViewIds.op1_t3_checkbox);
        Day4CheckBox = (CheckBox) v.findViewById(ViewIds.op1_t4_checkbox);
        Day5CheckBox = (CheckBox) v.findViewById(ViewIds.op1_t5_checkbox);
        Day6CheckBox = (CheckBox) v.findViewById(ViewIds.op1_t6_checkbox);
        Day7CheckBox = (CheckBox) v.findViewById(ViewIds.op1_t7_checkbox);
        Day8CheckBox = (CheckBox) v.findViewById(ViewIds.op1_t8_checkbox);
        ViewRuleButton = (Button) v.findViewById(ViewIds.view_time_rule_button);
        this.RuleNameEdit = (EditText) v.findViewById(ViewIds.block_timename_edit);
        TimeBlockKnowCheckBox = (CheckBox) v.findViewById(ViewIds.check_box_time_block_know);
        this.RuleNameLabel = (TextView) v.findViewById(ViewIds.nameruletextview);
        this.Day2Label = (TextView) v.findViewById(ViewIds.op1_t2_textview);
        this.Day3Label = (TextView) v.findViewById(ViewIds.op1_t3_textview);
        this.Day4Label = (TextView) v.findViewById(ViewIds.op1_t4_textview);
        this.Day5Label = (TextView) v.findViewById(ViewIds.op1_t5_textview);
        this.Day6Label = (TextView) v.findViewById(ViewIds.op1_t6_textview);
        this.Day7Label = (TextView) v.findViewById(ViewIds.op1_t7_textview);
        this.Day8Label = (TextView) v.findViewById(ViewIds.op1_t8_textview);
        this.StartTimeLabel = (TextView) v.findViewById(ViewIds.starttimetextview);
        this.EndTimeLabel = (TextView) v.findViewById(ViewIds.endtimetextview);
        AddRuleButton = (Button) v.findViewById(ViewIds.add_time_rule_button);
        // Labels are set in code from string resources, so they follow the locale applied at the
        // top rather than the text in the layout file.
        TodayRadio.setText(this.getString(R.string.block_today));
        NextDayRadio.setText(this.getString(R.string.block_next_day));
        this.RuleNameLabel.setText(this.getString(R.string.name));
        this.Day2Label.setText(this.getString(R.string.th2));
        this.Day3Label.setText(this.getString(R.string.th3));
        this.Day4Label.setText(this.getString(R.string.th4));
        this.Day5Label.setText(this.getString(R.string.th5));
        this.Day6Label.setText(this.getString(R.string.th6));
        this.Day7Label.setText(this.getString(R.string.th7));
        this.Day8Label.setText(this.getString(R.string.th8));
        this.StartTimeLabel.setText(this.getString(R.string.start_time));
        this.EndTimeLabel.setText(this.getString(R.string.end_time));
        AddRuleButton.setText(this.getString(R.string.addrule));
        LinearLayout PrivateModeSelect = (LinearLayout) v.findViewById(ViewIds.ll_fragment_spam_private_select);
        PrivateModeSelect.setOnClickListener(new SearchPanel.PrivateModeClickListener());
        StartTimeButton.setOnClickListener(new SearchPanel.StartTimeClickListener());
        TodayEndTimeButton.setOnClickListener(new SearchPanel.TodayTimeClickListener());
        // The radios start unchecked as far as this method is concerned. PrivateModeClickListener
        // checks the same-day radio each time the panel opens, which fires TodayRadioListener.
        TodayRadio.setOnCheckedChangeListener(new SearchPanel.TodayRadioListener());
        NextDayRadio.setOnCheckedChangeListener(new SearchPanel.NextDayRadioListener());
        NextDayEndTimeButton.setOnClickListener(new SearchPanel.NextDayTimeClickListener());
        TimeBlockKnowCheckBox.setOnCheckedChangeListener(new SearchPanel.TimeBlockKnowListener());
        AddRuleButton.setOnClickListener(new SearchPanel.AddTimeRuleClickListener());
        ViewRuleButton.setOnClickListener(new SearchPanel.OpenTimeRulesClickListener());
        // Day2 to Day8 map to bits 1, 2, 4, 8, 16, 32 and 64 of AppUtils.ruleDays.
        // Checking Day2, Day4 and Day8 gives 1 + 4 + 64 = 69.
        Day2CheckBox.setOnCheckedChangeListener(new SearchPanel.DayFlag1Listener());
        Day3CheckBox.setOnCheckedChangeListener(new SearchPanel.DayFlag2Listener());
        Day4CheckBox.setOnCheckedChangeListener(new SearchPanel.DayFlag4Listener());
        Day5CheckBox.setOnCheckedChangeListener(new SearchPanel.DayFlag8Listener());
        Day6CheckBox.setOnCheckedChangeListener(new SearchPanel.DayFlag16Listener());
        Day7CheckBox.setOnCheckedChangeListener(new SearchPanel.DayFlag32Listener());
        Day8CheckBox.setOnCheckedChangeListener(new SearchPanel.DayFlag64Listener());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are read again on every resume, so the labels pick up rows changed in the list
        // screens this fragment opens. A count above 0 is appended, as in "label (5)", and 0 or
        // less shows the bare label.
        int count_Blacklist = AntiSpamDatabase.getInstance(this.context).countBlackList();
        if (count_Blacklist > 0) {
            this.ViewBlacklistButton.setText(this.getString(R.string.view_blacklist) + " (" + Integer.toString(count_Blacklist) + ")");
        } else {
            this.ViewBlacklistButton.setText(this.getString(R.string.view_blacklist));
        }

        int count_Whitelist = AntiSpamDatabase.getInstance(this.context).countWhiteList();
        if (count_Whitelist > 0) {
            this.ViewWhitelistButton.setText(this.getString(R.string.view_whitelist) + " (" + Integer.toString(count_Whitelist) + ")");
        } else {
            this.ViewWhitelistButton.setText(this.getString(R.string.view_whitelist));
        }

        int count_BlockContent = AntiSpamDatabase.getInstance(this.getContext()).countBlockContent();
        if (count_BlockContent > 0) {
            this.ViewWordListButton.setText(this.getString(R.string.view_list_word) + " (" + Integer.toString(count_BlockContent) + ")");
        } else {
            this.ViewWordListButton.setText(this.getString(R.string.view_list_word));
        }

        int count_TimeBlock = AntiSpamDatabase.getInstance(this.getContext()).countTimeBlock();
        if (count_TimeBlock > 0) {
            ViewRuleButton.setText(this.getString(R.string.viewrule) + " (" + Integer.toString(count_TimeBlock) + ")");
        } else {
            ViewRuleButton.setText(this.getString(R.string.viewrule));
        }

        // A visibility of 0 is View.VISIBLE. While the activity's open layout is showing, the main
        // title is cleared; otherwise both title views get the HTML-formatted screen title.
        if (this.OpenLayout.getVisibility() == 0) {
            this.TitleText.setText("");
        } else {
            this.OpenTitleText.setText(Html.fromHtml(this.getString(R.string.spam_title)));
            this.TitleText.setText(Html.fromHtml(this.getString(R.string.spam_title)));
        }

        // The panels are tested in this order and the first visible one names the title. The open
        // and back listeners keep at most one panel visible, so the order only matters if that
        // changes.
        if (this.BlacklistLayout.getVisibility() == 0) {
            this.OpenTitleText.setText(this.getString(R.string.blacklist));
        } else if (this.WhitelistLayout.getVisibility() == 0) {
            this.OpenTitleText.setText(this.getString(R.string.whitelist));
        } else if (this.ContentBlockLayout.getVisibility() == 0) {
            this.OpenTitleText.setText(this.getString(R.string.block_content));
        } else if (this.TimeBlockLayout.getVisibility() == 0) {
            this.OpenTitleText.setText(this.getString(R.string.privatemode_tit));
        } else {
            this.OpenTitleText.setText(Html.fromHtml(this.getString(R.string.spam_title)));
        }
    }

    /**
     * Joins the picked numbers into the text that addBlacklist and addWhitelist parse: entries
     * separated by ", ", each written as number(name), or just number when the name is empty. For
     * example, 0901 and 0902 with names Office and "" give "0901(Office), 0902". Names are read at
     * the same index as numbers. Nothing happens if either list is null or empty, and the result
     * replaces the box's text rather than adding to it.
     */
    public void showPickedContacts(ArrayList<String> listNum, ArrayList<String> listName, int request) {
        if (listNum != null && listNum.size() > 0 && listName != null && listName.size() > 0) {
            String strret = "";

            for (int i = 0; i < listNum.size(); ++i) {
                if (strret.length() > 0) {
                    strret = strret + ", " + listNum.get(i) + (listName.get(i).length() > 0 ? "(" + listName.get(i) + ")" : "");
                } else {
                    strret = listNum.get(i) + (listName.get(i).length() > 0 ? "(" + listName.get(i) + ")" : "");
                }
            }

            if (request == 1055) {
                this.WhitelistPhoneEdit.setText(strret);
            } else if (request == 1054) {
                this.BlacklistPhoneEdit.setText(strret);
            }
        }
    }

    // Each weekday checkbox toggles one bit of the selected-days mask.
    public static class DayFlag64Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Setting ORs in this day's bit; clearing ANDs with 127 minus the bit, which keeps the
            // other six day bits. With Day2, Day4 and Day8 checked (69), unchecking Day8 gives 69
            // & 63 = 5.
            if (isChecked) {
                AppUtils.ruleDays |= 64;
            } else {
                AppUtils.ruleDays &= 63;
            }
        }
    }

    public static class DayFlag32Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppUtils.ruleDays |= 32;
            } else {
                // 95 is 127 minus 32. Every other bit in the seven-day range survives the uncheck.
                AppUtils.ruleDays &= 95;
            }
        }
    }

    public static class DayFlag16Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppUtils.ruleDays |= 16;
            } else {
                AppUtils.ruleDays &= 111;
            }
        }
    }

    public static class DayFlag8Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppUtils.ruleDays |= 8;
            } else {
                AppUtils.ruleDays &= 119;
            }
        }
    }

    public static class DayFlag4Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppUtils.ruleDays |= 4;
            } else {
                AppUtils.ruleDays &= 123;
            }
        }
    }

    public static class DayFlag2Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppUtils.ruleDays |= 2;
            } else {
                AppUtils.ruleDays &= 125;
            }
        }
    }

    public static class DayFlag1Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppUtils.ruleDays |= 1;
            } else {
                // 126 is 127 minus 1, so unchecking Day2 when ruleDays is 69 leaves 68.
                AppUtils.ruleDays &= 126;
            }
        }
    }

    public static class NextDayRadioListener implements CompoundButton.OnCheckedChangeListener {
        public NextDayRadioListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The radios are kept exclusive by hand. Checking one unchecks the other, and that
            // radio's own listener then disables its end-time button. Checking the next-day radio
            // therefore enables the next-day button, makes TodayRadioListener disable the same-day
            // button, and sets RuleMode to 2.
            if (isChecked) {
                SearchPanel.NextDayEndTimeButton.setEnabled(true);
                SearchPanel.TodayRadio.setChecked(false);
                SearchPanel.RuleMode = 2;
            } else {
                SearchPanel.NextDayEndTimeButton.setEnabled(false);
            }
        }
    }

    public static class TodayRadioListener implements CompoundButton.OnCheckedChangeListener {
        public TodayRadioListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Mirrors NextDayRadioListener: the same-day end button is enabled, the next-day radio
            // is unchecked, which disables its button, and RuleMode becomes 1.
            if (isChecked) {
                SearchPanel.TodayEndTimeButton.setEnabled(true);
                SearchPanel.NextDayRadio.setChecked(false);
                SearchPanel.RuleMode = 1;
            } else {
                SearchPanel.TodayEndTimeButton.setEnabled(false);
            }
        }
    }

    public class OpenTimeRulesClickListener implements View.OnClickListener {
        public OpenTimeRulesClickListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SearchPanel.this.context, TimeBlockRulesActivity.class);
            // This list screen is launched with FLAG_ACTIVITY_NEW_TASK. The black-list, white-list
            // and word-list screens are started without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SearchPanel.this.startActivity(intent);
        }
    }

    public class AddTimeRuleClickListener implements View.OnClickListener {
        public AddTimeRuleClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Time order is checked before the name, rule count and days, and a failure returns
            // before any of them is read.
            switch (SearchPanel.RuleMode) {
                case 1:
                    // ruleStartMinute holds the start and ruleEndMinute the end, both in minutes since
                    // midnight. A same-day rule needs the start before the end: 08:00 to 17:30 is
                    // 480 < 1050. Equal times are rejected here.
                    if (AppUtils.ruleStartMinute >= AppUtils.ruleEndMinute) {
                        AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.block_in_day_wrong));
                        return;
                    }
                    break;
                case 2:
                    // A next-day rule needs the start at or after the end. 22:00 to 06:00 is 1320
                    // against 360 and passes, and equal times also pass here, though the same-day
                    // case rejects them.
                    if (AppUtils.ruleStartMinute < AppUtils.ruleEndMinute) {
                        AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.block_next_day_old_rule_wrong));
                        return;
                    }
            }

            String s = SearchPanel.this.RuleNameEdit.getText().toString();
            // A negative count is treated as 0, so only a real count of three or more trips the
            // rule limit below.
            int n = AntiSpamDatabase.getInstance(SearchPanel.this.context).countTimeBlock();
            if (n < 0) {
                n = 0;
            }

            int mode;
            // The checks run in order: a name is required, at most three rules may exist, and at
            // least one day must be set. Each failure shows a message and keeps the form as it is.
            if (s.length() == 0) {
                AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.mustenternamerule));
            } else if (n >= 3) {
                AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.onlyuse3rule));
            } else if (AppUtils.ruleDays == 0) {
                AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.mustselectdayblock));
            } else {
                Intent intent;
                int addTimeBlock;
                mode = SearchPanel.RuleMode;
                // When the stored timeblukc is not 0 the type is raised by 2. Stored types are
                // therefore 1 or 2 when it is 0, and 3 or 4 otherwise; for example, a next-day
                // rule with timeblukc 1 is stored as 4.
                if (SearchPanel.this.prefs.preferences.getInt("timeblukc", 0) != 0) {
                    mode += 2;
                }

                addTimeBlock = AntiSpamDatabase.getInstance(SearchPanel.this.context).addTimeBlock(SearchPanel.this.RuleNameEdit.getText().toString(), AppUtils.ruleDays, AppUtils.ruleStartMinute, AppUtils.ruleEndMinute, mode);
                // A return of 4 is reported as an existing rule and returns before the reset
                // below, so the user's entry stays in the form. Any other return value is treated
                // as stored.
                if (addTimeBlock == 4) {
                    AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.exist_rule));
                    return;
                } else {
                    // Receivers of the time-block change broadcast get the same name, days, start
                    // and end minutes and type that were just stored; type_change 1 marks an
                    // addition.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type_change", 1);
                    bundle.putString("name", SearchPanel.this.RuleNameEdit.getText().toString());
                    bundle.putInt("block_day", AppUtils.ruleDays);
                    bundle.putInt("minute_start", AppUtils.ruleStartMinute);
                    bundle.putInt("minute_end", AppUtils.ruleEndMinute);
                    bundle.putInt("type", mode);
                    intent = new Intent("bkav.antispam.action.TIME_BLOCK_DB_CHANGED");
                    intent.putExtras(bundle);
                    SearchPanel.this.context.sendBroadcast(intent);
                    (new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    (new CallFilter()).loadTimeRules(SearchPanel.this.context);
                                    // Runs on the background thread after CallFilter has reloaded
                                    // the time rules. The form reset and the dialog below do not
                                    // wait for either call.
                                    ConfigUploader.generateConfigArchive(SearchPanel.this.context);
                                }
                            }
                    )).start();
                }

                // Unchecking the day boxes fires each DayFlag listener, which clears its bit, so
                // ruleDays returns to 0 without being assigned directly. The minute fields have no
                // such listeners and are zeroed by hand.
                SearchPanel.this.RuleNameEdit.setText("");
                SearchPanel.Day2CheckBox.setChecked(false);
                SearchPanel.Day3CheckBox.setChecked(false);
                SearchPanel.Day4CheckBox.setChecked(false);
                SearchPanel.Day5CheckBox.setChecked(false);
                SearchPanel.Day6CheckBox.setChecked(false);
                SearchPanel.Day7CheckBox.setChecked(false);
                SearchPanel.Day8CheckBox.setChecked(false);
                SearchPanel.StartTimeButton.setText("00:00");
                SearchPanel.TodayEndTimeButton.setText("00:00");
                SearchPanel.NextDayEndTimeButton.setText("00:00");
                AppUtils.ruleStartMinute = 0;
                AppUtils.ruleEndMinute = 0;
                // The count is read again after the insert, so the label shows, for example, "(2)"
                // after the second rule.
                SearchPanel.ViewRuleButton.setText(SearchPanel.this.getString(R.string.viewrule) + " (" + AntiSpamDatabase.getInstance(SearchPanel.this.context).countTimeBlock() + ")");
                AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.addedtime));
                ((InputMethodManager) SearchPanel.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SearchPanel.this.RuleNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public class NextDayTimeClickListener implements View.OnClickListener {
        public NextDayTimeClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Code 5 makes showTimePicker write the picked time into ruleEndMinute and into this
            // button's text. Code 4, used for the same-day button, writes the same field.
            SearchPanel.this.pendingTimeTarget = 5;
            SearchPanel.this.showTimePicker(5);
        }
    }

    public class TimeBlockKnowListener implements CompoundButton.OnCheckedChangeListener {
        public TimeBlockKnowListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Checked writes "timeblukc" 0, and unchecked writes 1.
                SearchPanel.this.prefs.setTimeBlukc(0);
            } else {
                SearchPanel.this.prefs.setTimeBlukc(1);
            }
        }
    }

    public class TodayTimeClickListener implements View.OnClickListener {
        public TodayTimeClickListener() {
        }

        @Override
        public void onClick(View v) {
            SearchPanel.this.pendingTimeTarget = 4;
            SearchPanel.this.showTimePicker(4);
        }
    }

    public class StartTimeClickListener implements View.OnClickListener {
        public StartTimeClickListener() {
        }

        @Override
        public void onClick(View v) {
            SearchPanel.this.pendingTimeTarget = 3;
            SearchPanel.this.showTimePicker(3);
        }
    }

    public class AddWhitelistEditorActionListener implements TextView.OnEditorActionListener {
        public AddWhitelistEditorActionListener() {
        }

        @Override
        public boolean onEditorAction(TextView editText, int id, KeyEvent event) {
            // 6 is EditorInfo.IME_ACTION_DONE. The typed text is saved as the selected number
            // before the add runs. Returning false leaves the action unconsumed, so the default
            // Done handling still happens.
            if (id == 6 && SearchPanel.this.WhitelistPhoneEdit.getText().toString().length() > 0) {
                SearchPanel.this.prefs.setSelectedNumber(SearchPanel.this.WhitelistPhoneEdit.getText().toString());
                SearchPanel.runAddWhitelist(SearchPanel.this);
            }

            return false;
        }
    }

    public class ViewWhitelistRulesClickListener implements View.OnClickListener {
        public ViewWhitelistRulesClickListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SearchPanel.this.context, SpamListRulesActivity.class);
            // view_list_rule tells SpamListRulesActivity which list to show: 1 from the black-list
            // button, 2 from this white-list button, 3 from the word-list button.
            intent.putExtra("view_list_rule", 2);
            SearchPanel.this.startActivity(intent);
        }
    }

    public class AddBlacklistEditorActionListener implements TextView.OnEditorActionListener {
        public AddBlacklistEditorActionListener() {
        }

        @Override
        public boolean onEditorAction(TextView editText, int id, KeyEvent event) {
            // Only a Done action on non-empty text starts the add. Unlike the white-list editor,
            // nothing is saved as the selected number first.
            if (id == 6 && SearchPanel.this.BlacklistPhoneEdit.getText().toString().length() > 0) {
                SearchPanel.this.addBlacklist();
            }

            return false;
        }
    }

    public class ExceptContactListener implements CompoundButton.OnCheckedChangeListener {
        public ExceptContactListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // commit() writes before it returns, so the value read back for the broadcast is the
            // one just saved. Receivers tell settings apart by the type extra, here
            // "contentExceptContact".
            SearchPanel.this.prefs.preferences.edit().putBoolean("except_block_contact", isChecked).commit();
            Bundle bundle = new Bundle();
            bundle.putBoolean("boolean", SearchPanel.this.prefs.isExceptBlockContact());
            bundle.putString("type", "contentExceptContact");
            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            SearchPanel.this.context.sendBroadcast(intent);
        }
    }

    public class AddWordEditorActionListener implements TextView.OnEditorActionListener {
        public AddWordEditorActionListener() {
        }

        @Override
        public boolean onEditorAction(TextView editText, int id, KeyEvent event) {
            // Only a Done action on non-empty text starts the add, so an empty box does not show
            // the enter-word message the add button would show.
            if (id == 6 && SearchPanel.this.NewWordEdit.getText().toString().length() > 0) {
                SearchPanel.addWordFromInput(SearchPanel.this);
            }

            return false;
        }
    }

    public class UnknownNumberBlockListener implements CompoundButton.OnCheckedChangeListener {
        public UnknownNumberBlockListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // blukc is set to 1 first. Checking each sub box fires its own listener when the
                // state actually changes, and those listeners add bits 2 and 4. Starting with both
                // sub boxes unchecked, blukc therefore ends at 1, then 3, then 7.
                SearchPanel.this.prefs.setBlukc(1);
                SearchPanel.this.BlacklistSmsSubCheckBox.setVisibility(View.VISIBLE);
                SearchPanel.this.BlacklistCallSubCheckBox.setVisibility(View.VISIBLE);
                SearchPanel.this.BlacklistSmsSubCheckBox.setChecked(true);
                SearchPanel.this.BlacklistCallSubCheckBox.setChecked(true);
                SearchPanel.this.BlacklistSmsSubCheckBox.setEnabled(true);
                SearchPanel.this.BlacklistCallSubCheckBox.setEnabled(true);
            } else {
                // The sub boxes are cleared before blukc is set. Their listeners strip bits 2 and
                // 4 and each sends its own broadcast, and then blukc is forced to 0 so nothing of
                // the old value is left.
                SearchPanel.this.BlacklistSmsSubCheckBox.setEnabled(false);
                SearchPanel.this.BlacklistCallSubCheckBox.setEnabled(false);
                SearchPanel.this.BlacklistSmsSubCheckBox.setChecked(false);
                SearchPanel.this.BlacklistCallSubCheckBox.setChecked(false);
                SearchPanel.this.BlacklistSmsSubCheckBox.setVisibility(View.GONE);
                SearchPanel.this.BlacklistCallSubCheckBox.setVisibility(View.GONE);
                SearchPanel.this.prefs.setBlukc(0);
            }

            Bundle bundle = new Bundle();
            // The value broadcast is read back after any sub box listeners have run, so it is the
            // final blukc: 7 or 0 in the traces above.
            bundle.putInt("int", SearchPanel.this.prefs.getBlukc());
            bundle.putString("type", "blackListUnknownNumber");
            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            SearchPanel.this.context.sendBroadcast(intent);
        }
    }

    public class ViewBlacklistRulesClickListener implements View.OnClickListener {
        public ViewBlacklistRulesClickListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SearchPanel.this.context, SpamListRulesActivity.class);
            intent.putExtra("view_list_rule", 1);
            SearchPanel.this.startActivity(intent);
        }
    }

    public class CallBlockListener implements CompoundButton.OnCheckedChangeListener {
        public CallBlockListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Bit 4 is the call flag. The mask 3 keeps bits 1 and 2, so 7 becomes 3 when the box
            // is unchecked. The broadcast uses the same type as the unknown-number box.
            int blukc = SearchPanel.this.prefs.getBlukc();
            if (isChecked) {
                blukc |= 4;
            } else {
                blukc &= 3;
            }

            SearchPanel.this.prefs.setBlukc(blukc);
            Bundle bundle = new Bundle();
            bundle.putInt("int", SearchPanel.this.prefs.getBlukc());
            bundle.putString("type", "blackListUnknownNumber");
            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            SearchPanel.this.context.sendBroadcast(intent);
        }
    }

    public class BlacklistNotifyListener implements CompoundButton.OnCheckedChangeListener {
        public BlacklistNotifyListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SearchPanel.this.prefs.preferences.edit().putBoolean("black_list_show_notification", isChecked).commit();
            Bundle bundle = new Bundle();
            bundle.putBoolean("boolean", SearchPanel.this.prefs.isBlackListShowNotification());
            bundle.putString("type", "blackListNotification");
            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            SearchPanel.this.context.sendBroadcast(intent);
        }
    }

    public class AddWordClickListener implements View.OnClickListener {
        public AddWordClickListener() {
        }

        @Override
        public void onClick(View v) {
            SearchPanel.addWordFromInput(SearchPanel.this);
        }
    }

    public class ContentNotifyListener implements CompoundButton.OnCheckedChangeListener {
        public ContentNotifyListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SearchPanel.this.prefs.preferences.edit().putBoolean("content_block_show_notification", isChecked).commit();
            Bundle bundle = new Bundle();
            bundle.putBoolean("boolean", SearchPanel.this.prefs.isContentBlockShowNotification());
            bundle.putString("type", "contentNotification");
            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            SearchPanel.this.context.sendBroadcast(intent);
        }
    }

    public class OpenWordListClickListener implements View.OnClickListener {
        public OpenWordListClickListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SearchPanel.this.context, SpamListRulesActivity.class);
            intent.putExtra("view_list_rule", 3);
            SearchPanel.this.startActivity(intent);
        }
    }

    public class AddWhitelistFromSmsListener implements View.OnClickListener {
        public AddWhitelistFromSmsListener() {
        }

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(SearchPanel.this.context, CallLogSmsActivity.class);
                // type_add 1 comes from the call-log buttons and 2 from the SMS buttons. Request
                // 1055 sends the picked numbers to the white-list box. Any exception while
                // starting the picker is ignored, so a failed launch changes nothing on screen.
                intent.putExtra("type_add", 2);
                SearchPanel.this.startActivityForResult(intent, 1055);
            } catch (Exception ignored) {

            }
        }
    }

    public class AddWhitelistClickListener implements View.OnClickListener {
        public AddWhitelistClickListener() {
        }

        @Override
        public void onClick(View v) {
            SearchPanel.runAddWhitelist(SearchPanel.this);
        }
    }

    public class AddWhitelistFromCallLogListener implements View.OnClickListener {
        public AddWhitelistFromCallLogListener() {
        }

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(SearchPanel.this.context, CallLogSmsActivity.class);
                intent.putExtra("type_add", 1);
                SearchPanel.this.startActivityForResult(intent, 1055);
            } catch (Exception ignored) {

            }
        }
    }

    public class WapPushListener implements CompoundButton.OnCheckedChangeListener {
        public WapPushListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Both branches store the box state under "wap_push". The broadcast then carries
                // the value read back through isWapPush.
                SearchPanel.this.prefs.preferences.edit().putBoolean("wap_push", true).commit();
            } else {
                SearchPanel.this.prefs.preferences.edit().putBoolean("wap_push", false).commit();
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("boolean", SearchPanel.this.prefs.isWapPush());
            bundle.putString("type", "blackListWapPush");
            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            SearchPanel.this.context.sendBroadcast(intent);
        }
    }

    public class SmsBlockListener implements CompoundButton.OnCheckedChangeListener {
        public SmsBlockListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int blukc = SearchPanel.this.prefs.getBlukc();
            if (isChecked) {
                // Bit 2 is the SMS flag. The mask 5 keeps bits 1 and 4, so 7 becomes 5 when the
                // box is unchecked.
                blukc |= 2;
            } else {
                blukc &= 5;
            }

            SearchPanel.this.prefs.setBlukc(blukc);
            Bundle bundle = new Bundle();
            bundle.putInt("int", SearchPanel.this.prefs.getBlukc());
            bundle.putString("type", "blackListUnknownNumber");
            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            SearchPanel.this.context.sendBroadcast(intent);
        }
    }

    public class AddWhitelistFromContactsListener implements View.OnClickListener {
        public AddWhitelistFromContactsListener() {
        }

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(SearchPanel.this.context, ContactsActivity.class);
                // contacts_add 2 marks a white-list pick, and the black-list contacts button
                // passes 1. Request 1055 routes the result to the white-list box.
                intent.putExtra("contacts_add", 2);
                SearchPanel.this.startActivityForResult(intent, 1055);
            } catch (Exception ignored) {

            }
        }
    }

    public class AddBlacklistClickListener implements View.OnClickListener {
        public AddBlacklistClickListener() {
        }

        @Override
        public void onClick(View v) {
            runAddBlacklist(SearchPanel.this);
        }
    }

    public class AddBlacklistFromCallLogListener implements View.OnClickListener {
        public AddBlacklistFromCallLogListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SearchPanel.this.context, CallLogSmsActivity.class);
            intent.putExtra("type_add", 1);
            // Request 1054 makes onActivityResult fill the black-list box. These black-list
            // launches have no try block, so an exception from startActivityForResult propagates.
            SearchPanel.this.startActivityForResult(intent, 1054);
        }
    }

    public class AddBlacklistFromSmsListener implements View.OnClickListener {
        public AddBlacklistFromSmsListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SearchPanel.this.context, CallLogSmsActivity.class);
            intent.putExtra("type_add", 2);
            SearchPanel.this.startActivityForResult(intent, 1054);
        }
    }

    public class AddBlacklistFromContactsListener implements View.OnClickListener {
        public AddBlacklistFromContactsListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SearchPanel.this.context, ContactsActivity.class);
            intent.putExtra("contacts_add", 1);
            SearchPanel.this.startActivityForResult(intent, 1054);
        }
    }

    public class OpenSpamDiaryClickListener implements View.OnClickListener {
        public OpenSpamDiaryClickListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SearchPanel.this.context, SpamDiaryActivity.class);
            SearchPanel.this.startActivity(intent);
        }
    }

    public class OpenBlockContentPanelClickListener implements View.OnClickListener {
        public OpenBlockContentPanelClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Like the other menu items: record the panel with pushLayout, show it, set the open
            // title, clear the main title, show the back button and hide the menu.
            LinearLayout layout = SearchPanel.this.ContentBlockLayout;
            RelativeLayout menu = SearchPanel.this.MenuLayout;
            SearchPanel.pushLayout(SearchPanel.this, layout, menu);
            SearchPanel.this.ContentBlockLayout.setVisibility(View.VISIBLE);
            SearchPanel.this.OpenTitleText.setText(SearchPanel.this.getString(R.string.block_content));
            SearchPanel.this.TitleText.setText("");
            SearchPanel.this.BackButton.setVisibility(View.VISIBLE);
            SearchPanel.this.MenuLayout.setVisibility(View.GONE);
            // The except-contact box is synced from prefs each time the panel opens. If the
            // displayed state differs, setChecked fires ExceptContactListener, which commits the
            // same value and broadcasts it.
            if (SearchPanel.this.prefs.isExceptBlockContact()) {
                SearchPanel.this.ExceptContactCheckBox.setChecked(true);
            } else {
                SearchPanel.this.ExceptContactCheckBox.setChecked(false);
            }
        }
    }

    public class OpenWhitelistPanelClickListener implements View.OnClickListener {
        public OpenWhitelistPanelClickListener() {
        }

        @Override
        public void onClick(View v) {
            LinearLayout layout = SearchPanel.this.WhitelistLayout;
            RelativeLayout menu = SearchPanel.this.MenuLayout;
            SearchPanel.pushLayout(SearchPanel.this, layout, menu);
            SearchPanel.this.WhitelistLayout.setVisibility(View.VISIBLE);
            SearchPanel.this.OpenTitleText.setText(SearchPanel.this.getString(R.string.whitelist));
            SearchPanel.this.TitleText.setText("");
            SearchPanel.this.BackButton.setVisibility(View.VISIBLE);
            SearchPanel.this.MenuLayout.setVisibility(View.GONE);
        }
    }

    public class OpenBlacklistPanelClickListener implements View.OnClickListener {
        public OpenBlacklistPanelClickListener() {
        }

        @Override
        public void onClick(View v) {
            LinearLayout layout = SearchPanel.this.BlacklistLayout;
            RelativeLayout menu = SearchPanel.this.MenuLayout;
            SearchPanel.pushLayout(SearchPanel.this, layout, menu);
            SearchPanel.this.BlacklistLayout.setVisibility(View.VISIBLE);
            SearchPanel.this.OpenTitleText.setText(SearchPanel.this.getString(R.string.blacklist));
            SearchPanel.this.TitleText.setText("");
            SearchPanel.this.BackButton.setVisibility(View.VISIBLE);
            SearchPanel.this.MenuLayout.setVisibility(View.GONE);
            // Both main block boxes are switched on each time the panel opens, so addBlacklist
            // starts from SMS and call blocking (blockFlags 3) unless the user changes them.
            SearchPanel.this.BlacklistCallCheckBox.setChecked(true);
            SearchPanel.this.BlacklistSmsCheckBox.setChecked(true);
            // blukc is read once, before any box changes. If stored blukc is 3 and all three boxes
            // start unchecked, checking the unknown box makes its listener store 1, then 3, then
            // 7. The call sub box is then unchecked, which brings blukc back to 3, and the SMS box
            // is already checked, so nothing more fires.
            int blukc = SearchPanel.this.prefs.getBlukc();
            if (blukc > 0) {
                SearchPanel.this.UnknownNumberCheckBox.setChecked(true);
                if (blukc > 4) {
                    SearchPanel.this.BlacklistCallSubCheckBox.setChecked(true);
                } else {
                    SearchPanel.this.BlacklistCallSubCheckBox.setChecked(false);
                }

                if ((blukc & 2) > 0) {
                    SearchPanel.this.BlacklistSmsSubCheckBox.setChecked(true);
                } else {
                    SearchPanel.this.BlacklistSmsSubCheckBox.setChecked(false);
                }
            } else {
                // With blukc at 0 the sub boxes are only disabled here. If the unknown box was
                // shown checked, unchecking it also fires UnknownNumberBlockListener, which hides
                // the sub boxes and stores 0.
                SearchPanel.this.UnknownNumberCheckBox.setChecked(false);
                SearchPanel.this.BlacklistSmsSubCheckBox.setEnabled(false);
                SearchPanel.this.BlacklistCallSubCheckBox.setEnabled(false);
            }
        }
    }

    public class BackToMainClickListener implements View.OnClickListener {
        public BackToMainClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Every panel is hidden, whichever one was open. The menu, the screen title in both
            // title views and the hidden back button are restored.
            SearchPanel.this.BlacklistLayout.setVisibility(View.GONE);
            SearchPanel.this.WhitelistLayout.setVisibility(View.GONE);
            SearchPanel.this.ContentBlockLayout.setVisibility(View.GONE);
            SearchPanel.this.TimeBlockLayout.setVisibility(View.GONE);
            SearchPanel.this.MenuLayout.setVisibility(View.VISIBLE);
            SearchPanel.this.OpenTitleText.setText(Html.fromHtml(SearchPanel.this.getString(R.string.spam_title)));
            SearchPanel.this.TitleText.setText(Html.fromHtml(SearchPanel.this.getString(R.string.spam_title)));
            SearchPanel.this.BackButton.setVisibility(View.GONE);
        }
    }

    public final void addBlacklist() {
        try {
            // Starts from 0, so SMS adds bit 1 and calls add bit 2, and both checked gives 3. With
            // both unchecked the method stops with a message before any dialog opens.
            this.blockFlags = 0;
            if (this.BlacklistSmsCheckBox.isChecked()) {
                this.blockFlags |= 1;
            }

            if (this.BlacklistCallCheckBox.isChecked()) {
                this.blockFlags |= 2;
            } else {
                this.blockFlags &= 1;
            }

            if (this.blockFlags == 0) {
                AppUtils.showMessageDialog(this.getActivity(), this.getString(R.string.select_atleast_block));
                return;
            }

            // Declared final so the dialog callback can still read the typed text after this
            // method has returned. An empty box stops here with a message.
            final String strPhone = this.BlacklistPhoneEdit.getText().toString();
            if (strPhone.length() == 0) {
                AppUtils.showMessageDialog(this.getActivity(), this.getString(R.string.enter_phone_number));
                return;
            }

            String strAlert = this.getString(R.string.add) + " <b>" + strPhone + "</b> " + this.getString(R.string.to_blacklist);
            final ArrayList<String> listTypeBlock = new ArrayList<>();
            listTypeBlock.add(this.getString(R.string.sms_block_));
            listTypeBlock.add(this.getString(R.string.call_block_));
            // The dialog's two choices start from the current flags: index 0 for SMS and index 1
            // for calls.
            boolean[] arrayCheckType = new boolean[]{false, false};
            if ((this.blockFlags & 1) > 0) {
                arrayCheckType[0] = true;
            }

            if ((this.blockFlags & 2) > 0) {
                arrayCheckType[1] = true;
            }

            AppUtils.showSelectDialog(this.getActivity(), strAlert, listTypeBlock, arrayCheckType, new ChoiceDialogCallbacks.MultiChoiceCallback() {
                public void onChoiceChanged(boolean[] listCheck) {
                    // The flags are rebuilt from the dialog's choices, and each unticked item
                    // clears its bit with the mask of the other. For example, flags 3 with SMS
                    // unticked become 3 & 2 = 2.
                    if (listCheck[0]) {
                        SearchPanel.this.blockFlags |= 1;
                    } else {
                        SearchPanel.this.blockFlags &= 2;
                    }

                    if (listCheck[1]) {
                        SearchPanel.this.blockFlags |= 2;
                    } else {
                        SearchPanel.this.blockFlags &= 1;
                    }

                    boolean added = false;
                    // Text such as "0901(Office),0902" is split on commas, then each piece is
                    // split on "(" into a number and a name with ")" removed. A piece with no "("
                    // gets an empty name.
                    StringTokenizer st = new StringTokenizer(strPhone, ",");

                    // Each comma-separated entry has the form "number(name)"
                    while (st.hasMoreElements()) {
                        String strPhoneNumber;
                        String strname = "";
                        try {
                            StringTokenizer stInput = new StringTokenizer(st.nextToken(), "(");
                            if (!stInput.hasMoreTokens()) {
                                continue;
                            }

                            strPhoneNumber = stInput.nextToken();
                            if (stInput.hasMoreTokens()) {
                                strname = stInput.nextToken().replace(")", "");
                            }

                            if (TextUtils.isEmpty(strPhoneNumber)) {
                                continue;
                            }

                            // A result of 1 means added. 3 and 2 show the white-list and
                            // black-list conflict messages for that number. Any other value, and
                            // any exception while parsing or adding, skips the entry without a
                            // message. Only entries that reach the broadcast set added.
                            int actionCode = AntiSpamDatabase.getInstance(SearchPanel.this.context).addBlackList(strname, strPhoneNumber, SearchPanel.this.blockFlags);
                            if (actionCode == 3) {
                                AppUtils.showMessageDialog(SearchPanel.this.getActivity(), "<b>" + strPhoneNumber + "</b> - " + SearchPanel.this.getString(R.string.conflictWhiteList));
                                continue;
                            }

                            if (actionCode == 2) {
                                AppUtils.showMessageDialog(SearchPanel.this.getActivity(), "<b>" + strPhoneNumber + "</b> - " + SearchPanel.this.getString(R.string.conflictBlackList));
                                continue;
                            }

                            if (actionCode != 1) {
                                continue;
                            }
                        } catch (Exception e) {
                            continue;
                        }

                        // An exception while broadcasting is ignored, so the entry still counts as
                        // added.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type_change", 1);
                            bundle.putString("name", strname);
                            bundle.putString("phone", strPhoneNumber);
                            bundle.putInt("type", SearchPanel.this.blockFlags);
                            Intent intent = new Intent("bkav.antispam.action.BLACK_LIST_DB_CHANGED");
                            intent.putExtras(bundle);
                            SearchPanel.this.context.sendBroadcast(intent);
                        } catch (Exception ignored) {
                        }

                        added = true;
                    }

                    // Runs only when at least one number was stored. CallFilter reloads the black
                    // list and the config archive is rebuilt on a background thread, while the box
                    // is cleared and the label gets the row count of the "spam_black_list" table.
                    if (added) {
                        (new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        (new CallFilter()).loadNhcBlacklist(SearchPanel.this.context);
                                        ConfigUploader.generateConfigArchive(SearchPanel.this.context);
                                    }
                                }
                        )).start();
                        SearchPanel.this.BlacklistPhoneEdit.setText("");
                        SearchPanel.this.ViewBlacklistButton.setText(SearchPanel.this.getString(R.string.view_blacklist) + " (" + AntiSpamDatabase.getInstance(SearchPanel.this.context).countRows("spam_black_list") + ")");
                        AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.addedblacklist));
                    }
                }

                public void onDismissed() {
                }
            });
        } catch (Exception e) {
            // Exceptions thrown before the dialog appears are logged only when
            // prefs.isBuildLog(false) returns true; otherwise they are dropped.
            if (this.prefs.isBuildLog(false)) {
                Logger.logException(e, Logger.startBuilder("LOG::BMSActivity::addPhoneBlack()::Exception = "));
            }
        }

    }

    public final void addWhitelist() {
        try {
            String str = this.WhitelistPhoneEdit.getText().toString();
            // Input equal to "*#*#*#" sets the account location to 0 and then still goes through
            // the empty check and the confirm dialog like any other text.
            if (str.equals("*#*#*#")) {
                this.prefs.setAccountLocation(0);
            } else if (str.equals("***###") || str.equals("******") || str.equals("######") || str.equals("#####*")) {
                ;
            }

            // Unlike the black list, nothing has to be ticked first; an empty box is the only
            // input that stops before the dialog.
            if (str.length() == 0) {
                AppUtils.showMessageDialog(this.getActivity(), this.getString(R.string.enter_phone_number));
                return;
            }

            String strAlert = this.getString(R.string.add) + " <b>" + str + "</b> " + this.getString(R.string.to_whitelist);
            // All storing happens in onAddOkClick. onAddAddClick does nothing.
            AppUtils.showSimpleDialog(this.getActivity(), strAlert, new InfoDialog.OnAddButtonListener() {
                @Override
                public void onAddOkClick() {
                    boolean added = false;
                    // Parsed exactly as in addBlacklist. Each entry is stored with 0 as the third
                    // argument, where addBlacklist passes blockFlags.
                    StringTokenizer st = new StringTokenizer(str, ",");

                    // Each comma-separated entry has the form "number(name)"
                    while (st.hasMoreElements()) {
                        String strPhoneNumber;
                        String strname = "";
                        try {
                            StringTokenizer stInput = new StringTokenizer(st.nextToken(), "(");
                            if (!stInput.hasMoreTokens()) {
                                continue;
                            }

                            strPhoneNumber = stInput.nextToken();
                            if (stInput.hasMoreTokens()) {
                                strname = stInput.nextToken().replace(")", "");
                            }

                            if (TextUtils.isEmpty(strPhoneNumber)) {
                                continue;
                            }

                            // The same result codes as the black list: 1 added, 3 white-list
                            // conflict, 2 black-list conflict. Any other value is skipped without
                            // a message.
                            int actionCode = AntiSpamDatabase.getInstance(SearchPanel.this.context).addWhiteList(strname, strPhoneNumber, 0);
                            if (actionCode == 3) {
                                AppUtils.showMessageDialog(SearchPanel.this.getActivity(), "<b>" + strPhoneNumber + "</b> - " + SearchPanel.this.getString(R.string.conflictWhiteList));
                                continue;
                            }

                            if (actionCode == 2) {
                                AppUtils.showMessageDialog(SearchPanel.this.getActivity(), "<b>" + strPhoneNumber + "</b> - " + SearchPanel.this.getString(R.string.conflictBlackList));
                                continue;
                            }

                            if (actionCode != 1) {
                                continue;
                            }
                        } catch (Exception e) {
                            continue;
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type_change", 1);
                            bundle.putString("name", strname);
                            bundle.putString("phone", strPhoneNumber);
                            Intent intent = new Intent("bkav.antispam.action.WHITE_LIST_DB_CHANGED");
                            intent.putExtras(bundle);
                            SearchPanel.this.context.sendBroadcast(intent);
                        } catch (Exception ignored) {
                        }

                        added = true;
                    }

                    // After at least one addition, only CallFilter's white list is reloaded in the
                    // background. This path does not rebuild the config archive, while the
                    // black-list and time-rule paths do.
                    if (added) {
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                (new CallFilter()).loadNhcWhitelist(SearchPanel.this.context);
                            }
                        })).start();
                        SearchPanel.this.WhitelistPhoneEdit.setText("");
                        SearchPanel.this.ViewWhitelistButton.setText(SearchPanel.this.getString(R.string.view_whitelist) + " (" + AntiSpamDatabase.getInstance(SearchPanel.this.context).countRows("spam_white_list") + ")");
                        AppUtils.showMessageDialog(SearchPanel.this.getActivity(), SearchPanel.this.getString(R.string.addedwhitelist));
                    }
                }

                @Override
                public void onAddAddClick() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static entry points used by the click and editor listeners. They only forward to the
     * instance methods.
     */
    public static void runAddBlacklist(SearchPanel ctx) {
        ctx.addBlacklist();
    }

    public static void runAddWhitelist(SearchPanel ctx) {
        ctx.addWhitelist();
    }

    public static void addWordFromInput(final SearchPanel ctx) {
        String strPhone = ctx.NewWordEdit.getText().toString();
        // Empty input only shows a message. Otherwise a confirm dialog passes the word to
        // BlockWordListener.
        if (strPhone.length() == 0) {
            AppUtils.showMessageDialog(ctx.getActivity(), ctx.getString(R.string.enter_word));
        } else {
            // The confirm text wraps the word in bold tags, since the dialog text is treated as
            // HTML in the same way as the number prompts.
            String strAlert = ctx.getString(R.string.add) + " <b>" + strPhone + "</b> " + ctx.getString(R.string.to_wordblock);
            AppUtils.showSimpleDialog(ctx.getActivity(), strAlert, new BlockWordListener(ctx, strPhone));
        }
    }

    /**
     * Inserting at index 0 keeps the newest entry first. Opening the black-list panel and later
     * the white-list panel leaves the white-list layout at index 0 and the black-list layout at 1,
     * each paired with the menu as parent.
     */
    public static void pushLayout(SearchPanel ctx, ViewGroup layout, ViewGroup parent) {
        ctx.layoutStack.add(0, layout);
        ctx.parentStack.add(0, parent);
    }

    public class PrivateModeClickListener implements View.OnClickListener {
        public PrivateModeClickListener() {
        }

        @Override
        public void onClick(View v) {
            LinearLayout layout = SearchPanel.this.TimeBlockLayout;
            RelativeLayout menu = SearchPanel.this.MenuLayout;
            SearchPanel.pushLayout(SearchPanel.this, layout, menu);
            SearchPanel.this.TimeBlockLayout.setVisibility(View.VISIBLE);
            SearchPanel.this.BackButton.setVisibility(View.VISIBLE);
            SearchPanel.this.MenuLayout.setVisibility(View.GONE);
            SearchPanel.this.OpenTitleText.setText(SearchPanel.this.getString(R.string.privatemode_tit));
            SearchPanel.this.TitleText.setText("");
            // Each opening resets the form: the start and same-day end labels show midnight, the
            // day boxes are unchecked and ruleDays clears bit by bit through the DayFlag
            // listeners.
            SearchPanel.StartTimeButton.setText("00:00 " + SearchPanel.this.getString(R.string.AM));
            SearchPanel.TodayEndTimeButton.setText("00:00 " + SearchPanel.this.getString(R.string.AM));
            // TodayRadio is checked before NextDayRadio is unchecked, and then RuleMode is forced
            // to 1, so the form opens in same-day mode whatever state the radios had before.
            SearchPanel.TodayRadio.setChecked(true);
            SearchPanel.NextDayRadio.setChecked(false);
            SearchPanel.NextDayEndTimeButton.setEnabled(false);
            SearchPanel.RuleMode = 1;
            SearchPanel.Day2CheckBox.setChecked(false);
            SearchPanel.Day3CheckBox.setChecked(false);
            SearchPanel.Day4CheckBox.setChecked(false);
            SearchPanel.Day5CheckBox.setChecked(false);
            SearchPanel.Day6CheckBox.setChecked(false);
            SearchPanel.Day7CheckBox.setChecked(false);
            SearchPanel.Day8CheckBox.setChecked(false);
            // The box is checked when "timeblukc" is 0. A change of state fires
            // TimeBlockKnowListener, which writes "timeblukc" back.
            if (SearchPanel.this.prefs.preferences.getInt("timeblukc", 0) == 0) {
                SearchPanel.TimeBlockKnowCheckBox.setChecked(true);
            } else {
                SearchPanel.TimeBlockKnowCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Opens a dialog with a 24-hour TimePicker. OK formats a 12-hour label for the target button
     * and stores the time in the matching AppUtils field, and Cancel only closes the dialog.
     * checkTime selects the target: 3 for start, 4 and 5 for the two end buttons.
     */
    public final void showTimePicker(final int checkTime) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
        View view = this.getActivity().getLayoutInflater().inflate(LayoutIds.daily_alarm_dialog, (ViewGroup) this.getActivity().findViewById(ViewIds.root_daily_alarm_dialog));
        alertDialog.setTitle(this.getString(R.string.set_time));
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        final TimePicker timePicker = (TimePicker) view.findViewById(ViewIds.choose_time_daily);
        timePicker.setIs24HourView(true);
        // The picker opens at the current 24-hour time.
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
        Button btnSave = (Button) view.findViewById(ViewIds.set_time_daily);
        Button btnCanel = (Button) view.findViewById(ViewIds.daily_cancel);
        btnSave.setText(this.getString(R.string.ok));
        btnCanel.setText(this.getString(R.string.box_cancel));
        // With setCancelable(false), the back key and touches outside the dialog do not close it,
        // so it closes only through OK or Cancel.
        dialog.setCancelable(false);
        dialog.show();
        btnCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int iMinute = timePicker.getCurrentMinute();
                int iHour = timePicker.getCurrentHour();
                String strMinute;
                // Minutes are padded to two digits, so 5 gives ":05" and 45 gives ":45".
                if (iMinute < 10) {
                    strMinute = ":0" + Integer.toString(iMinute);
                } else {
                    strMinute = ":" + Integer.toString(iMinute);
                }

                String strTime;
                // Hours 0 to 9 get a leading space and the localized AM text, so 9:05 gives " 9:05
                // AM" and midnight gives " 0:mm". Hours 10 and 11 have no space, and 12 stays 12
                // with PM. Hours 13 to 21 lose 12 and get a space, so 13:45 gives " 1:45 PM", and
                // hours 22 and 23 give 10 and 11 PM. The PM text is a fixed English string.
                if (iHour < 10) {
                    strTime = " " + Integer.toString(iHour) + strMinute + " " + SearchPanel.this.getString(R.string.AM);
                } else if (iHour < 12) {
                    strTime = Integer.toString(iHour) + strMinute + " " + SearchPanel.this.getString(R.string.AM);
                } else if (iHour == 12) {
                    strTime = Integer.toString(iHour) + strMinute + " PM";
                } else if (iHour < 22) {
                    strTime = " " + Integer.toString(iHour - 12) + strMinute + " PM";
                } else {
                    strTime = Integer.toString(iHour - 12) + strMinute + " PM";
                }

                // Times are stored as minutes since midnight
                switch (checkTime) {
                    case 3:
                        SearchPanel.StartTimeButton.setText(strTime);
                        // The stored value uses the 24-hour hour, so 13:45 is stored as 13*60 + 45
                        // = 825, whatever the label shows.
                        AppUtils.ruleStartMinute = iHour * 60 + iMinute;
                        break;
                    case 4:
                        SearchPanel.TodayEndTimeButton.setText(strTime);
                        AppUtils.ruleEndMinute = iHour * 60 + iMinute;
                        break;
                    case 5:
                        // Both end-time targets write ruleEndMinute, so whichever end time was picked
                        // last is the one AddTimeRuleClickListener checks and stores, whichever
                        // radio is selected.
                        SearchPanel.NextDayEndTimeButton.setText(strTime);
                        AppUtils.ruleEndMinute = iHour * 60 + iMinute;
                }

                // The dialog closes only after the label and the minute field are both updated.
                // Cancel leaves both unchanged.
                dialog.dismiss();
            }
        });
    }
}
