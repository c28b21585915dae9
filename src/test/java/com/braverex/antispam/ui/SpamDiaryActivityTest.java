package com.braverex.antispam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;
import android.util.Base64;
import android.widget.ListView;

import com.braverex.antispam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;

import unnamed.AntiSpamDatabase;
import unnamed.BlockTestSupport;
import unnamed.SmsRecord;

@RunWith(RobolectricTestRunner.class)
public class SpamDiaryActivityTest {
    private Application context;
    private AntiSpamDatabase database;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BlockTestSupport.reset(context);
        database = AntiSpamDatabase.getInstance(context);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private int position(SpamDiaryActivity activity, int type) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (activity.adapter.getItem(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    private void open(SpamDiaryActivity activity, int type, int button) {
        ListView list = activity.findViewById(R.id.lv_listview_layout_content);
        list.performItemClick(null, position(activity, type), 0);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entriesArePagedRestoredDeletedAndCleared() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 23; i++) {
            database.insertDiary(new SmsRecord.Builder(2, "09000000" + (10 + i), now - 100000 + i).build());
        }
        SmsRecord.Builder blocked = new SmsRecord.Builder(1, "0911111111", now);
        blocked.rawBody = "b@s3" + Base64.encodeToString("Win a prize".getBytes(), Base64.NO_WRAP);
        blocked.status = 2;
        database.insertDiary(blocked.build());
        database.insertDiary(new SmsRecord.Builder(2, "0922222222", now).build());
        database.insertDiary(new SmsRecord.Builder(4, "0933333333", now).build());

        SpamDiaryActivity activity = Robolectric.setupActivity(SpamDiaryActivity.class);
        assertEquals(20, activity.adapter.getCount());
        activity.loadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, activity.adapter.getCount());

        // an SMS goes back to the inbox once this app is the default SMS app; its sender is trusted
        BlockTestSupport.RowsProvider sms = new BlockTestSupport.RowsProvider(Telephony.Sms.THREAD_ID);
        ShadowContentResolver.registerProviderInternal("sms", sms);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        open(activity, 1, R.id.b_dialog_info_button_ok_cancel_add_ok);
        assertEquals("Win a prize", sms.inserted.get(0).getAsString(Telephony.Sms.BODY));
        assertEquals(true, database.isDoNotSpam("0911111111"));
        assertEquals(25, database.countDiary());

        // a call goes back to the call log as missed
        BlockTestSupport.RowsProvider calls = new BlockTestSupport.RowsProvider(CallLog.Calls.NUMBER);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, calls);
        open(activity, 2, R.id.b_dialog_info_button_ok_cancel_add_ok);
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) calls.inserted.get(0).getAsInteger(CallLog.Calls.TYPE));
        assertEquals(24, database.countDiary());

        // a private-mode entry can only be removed
        open(activity, 4, R.id.b_dialog_info_button_ok);
        assertEquals(23, database.countDiary());

        // the banner button clears the whole diary
        activity.findViewById(R.id.b_banner_bms_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_info_button_ok).performClick();
        assertEquals(0, database.countDiary());
        assertEquals(0, activity.adapter.getCount());
    }

    // removing a listed entry leaves the older pages where they were
    @Test
    public void theNextPageAfterARemovalHoldsOnlyOlderEntries() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 23; i++) {
            database.insertDiary(new SmsRecord.Builder(2, "09000000" + (10 + i), now - 100000 + i).build());
        }
        database.insertDiary(new SmsRecord.Builder(4, "0933333333", now).build());
        SpamDiaryActivity activity = Robolectric.setupActivity(SpamDiaryActivity.class);
        open(activity, 4, R.id.b_dialog_info_button_ok);
        assertEquals(19, activity.adapter.getCount());

        activity.loadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(23, activity.adapter.getCount());
    }

    // a repeat less than 15 s after the latest copy is not recorded, whatever older copies there are
    @Test
    public void aRepeatIsMeasuredFromTheLatestCopy() {
        long now = System.currentTimeMillis();
        for (long age : new long[]{60000, 10000, 0}) {
            database.insertDiary(new SmsRecord.Builder(1, "0911111111", now - age).build());
        }
        assertEquals(2, database.countDiary());
    }
}
