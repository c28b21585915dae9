package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braverex.antispam.ui.CallLogSmsActivity;
import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {
    private Context context;
    private AntiSpamDatabase db;
    private BMSActivity main;
    private SearchPanel panel;

    @Before
    public void openThePanelOfTheMainScreen() {
        context = RuntimeEnvironment.getApplication();
        BlockTestSupport.reset(context);
        db = AntiSpamDatabase.getInstance(context);
        main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        panel = main.spamFragment;
    }

    private void addToBlacklist(String typed) {
        panel.BlacklistPhoneEdit.setText(typed);
        panel.AddBlacklistImage.performClick();
        // the SMS/call choice, both ticked as the panel opens them
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.b_dialog_checkbox_layout_button_ok).performClick();
    }

    private void addToWhitelist(String typed) {
        panel.WhitelistPhoneEdit.setText(typed);
        panel.AddWhitelistImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.b_dialog_info_button_ok).performClick();
    }

    private String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(ResourceIds.tv_dialog_info_content_info)).getText().toString();
    }

    private void pickTime(Button button, int hour, int minute) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(ViewIds.choose_time_daily);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.findViewById(ViewIds.set_time_daily).performClick();
    }

    private void addRule(String name) {
        SearchPanel.Day2CheckBox.setChecked(true);
        panel.RuleNameEdit.setText(name);
        SearchPanel.AddRuleButton.performClick();
    }

    @Test
    public void addsATimeRuleOnceAndAsksForTheTimesOfTheNext() {
        SearchPanel.TodayRadio.setChecked(true);
        pickTime(SearchPanel.StartTimeButton, 12, 30);
        assertEquals("12:30 PM", SearchPanel.StartTimeButton.getText().toString());
        pickTime(SearchPanel.TodayEndTimeButton, 17, 0);
        addRule("work");
        assertEquals(1, db.countTimeBlock());
        assertEquals(context.getString(com.braverex.antispam.R.string.addedtime), latestMessage());

        // the times shown as 00:00 are the times kept
        addRule("late");
        assertEquals(context.getString(com.braverex.antispam.R.string.block_in_day_wrong), latestMessage());
        pickTime(SearchPanel.StartTimeButton, 8, 0);
        pickTime(SearchPanel.TodayEndTimeButton, 9, 0);
        addRule("work");
        assertEquals(1, db.countTimeBlock());
        assertEquals(context.getString(com.braverex.antispam.R.string.exist_rule), latestMessage());
    }

    @Test
    public void storesATypedNumberWithItsNameInTheBlacklist() {
        panel.getView().findViewById(ViewIds.ll_fragment_spam_black_list_select).performClick();
        addToBlacklist("0901234567(Ann)");

        try (Cursor cursor = db.queryBlackList()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Ann", cursor.getString(0));
            assertEquals("0901234567", cursor.getString(1));
            assertEquals(3, cursor.getInt(3)); // SMS and calls
        }
        assertEquals("", panel.BlacklistPhoneEdit.getText().toString());
    }

    @Test
    public void picksANumberFromTheCallLogIntoTheBlacklistField() throws Exception {
        BlockTestSupport.RowsProvider calls = new BlockTestSupport.RowsProvider(CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.TYPE);
        calls.rows.add(new Object[]{"090-123 4567", 1700000000000L, CallLog.Calls.MISSED_TYPE});
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, calls);
        // no contact has the number
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                new BlockTestSupport.RowsProvider("_id", "display_name"));

        panel.getView().findViewById(ViewIds.add_blacklist_from_call_log).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        CallLogSmsActivity picker = Robolectric.buildActivity(CallLogSmsActivity.class, pick.intent).setup().get();
        final ListView list = (ListView) picker.findViewById(ViewIds.lv_listview_layout_content);
        BackupFixtures.await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals("0901234567", panel.BlacklistPhoneEdit.getText().toString());
    }

    @Test
    public void storesAWordInLowerCaseAndANumberInTheWhitelist() {
        panel.NewWordEdit.setText("Loan");
        panel.AddWordImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.b_dialog_info_button_ok).performClick();
        addToWhitelist("0907654321");

        try (Cursor cursor = db.queryBlockContent()) {
            assertTrue(cursor.moveToFirst());
            assertEquals("loan", cursor.getString(0));
        }
        assertTrue(db.isInWhiteList("0907654321"));
    }

    @Test
    public void refusesANumberOfTheWhitelistForTheBlacklist() {
        panel.getView().findViewById(ViewIds.ll_fragment_spam_black_list_select).performClick();
        addToWhitelist("0907654321");
        addToBlacklist("0907654321");

        assertFalse(db.isInBlackList("0907654321"));
        assertTrue(latestMessage().contains(context.getString(com.braverex.antispam.R.string.conflictWhiteList)));
    }

    @Test
    public void takesOtherFormatsOfAStoredNumberAsDuplicates() {
        panel.getView().findViewById(ViewIds.ll_fragment_spam_black_list_select).performClick();
        addToBlacklist("0901234567,0902222222(Bo)");
        addToBlacklist("+84 90-123 4567");

        assertEquals(2, db.countBlackList());
        assertTrue(latestMessage().contains(context.getString(com.braverex.antispam.R.string.conflictBlackList)));
        panel.NewWordEdit.setText("LOAN");
        panel.AddWordImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.b_dialog_info_button_ok).performClick();
        panel.NewWordEdit.setText("loan");
        panel.AddWordImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.b_dialog_info_button_ok).performClick();
        assertEquals(1, db.countBlockContent());
    }
}
