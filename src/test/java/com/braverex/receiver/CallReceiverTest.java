package com.braverex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.braverex.antispam.NotifyPrivateAlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import unnamed.AntiSpamDatabase;
import unnamed.AppPrefs;
import unnamed.BlockTestSupport;
import unnamed.CallFilter;
import unnamed.SpamRuleManager;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private static final String STRANGER = "0912345678";
    private static final String FRIEND = "0987654321";
    private Application context;
    private AntiSpamDatabase database;
    private TimeZone zone;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        BlockTestSupport.addPhoneService();
        BlockTestSupport.reset(context);
        database = AntiSpamDatabase.getInstance(context);
        BlockTestSupport.setContacts("0987654321");
    }

    @After
    public void tearDown() {
        if (zone != null) {
            TimeZone.setDefault(zone);
        }
    }

    /** The phone rings, then goes idle; returns whether CallReceiver blocked the call. */
    private boolean ring(String number) {
        int before = SpamRuleManager.pendingBlockCount;
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        context.sendBroadcast(ringing);
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        return SpamRuleManager.pendingBlockCount > before;
    }

    @Test
    public void blacklistedCallerIsBlockedReportedAndNotified() {
        database.addBlackList("", STRANGER, 3);

        assertEquals(true, ring(STRANGER));
        assertEquals(1, BlockTestSupport.count("SpamDiaryTable", "itemTypeBlocked = 2 and address = ?", STRANGER));
        assertEquals(1, BlockTestSupport.count("spam_report", "type = 2"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1411));
        // the next call is screened again
        assertEquals(true, ring(STRANGER));
    }

    @Test
    public void listsAndTheUnknownSwitchDecideWhoIsBlocked() {
        // a number on no list is not taken for whitelisted, nor blocked
        assertEquals(false, ring("0911111111"));
        // a blacklist entry for SMS only lets calls through
        database.addBlackList("", "0922222222", 1);
        assertEquals(false, ring("0922222222"));
        // a star in the middle stands for any digits between the two parts as written (numbers are
        // matched without their leading 0)
        database.addBlackList("", "955*789", 3);
        assertEquals(true, ring("0955000789"));
        assertEquals(false, ring("0951234789"));

        // unknown switch with its call bit: strangers are blocked, contacts and the whitelist pass
        AppPrefs.getInstance(context).setBlukc(1 | 4);
        database.addWhiteList("", "0933333333", 0);
        database.addWhiteList("", "966*789", 0);
        assertEquals(true, ring(STRANGER));
        assertEquals(false, ring(FRIEND));
        assertEquals(false, ring("0933333333"));
        assertEquals(false, ring("0966000789"));
        assertEquals(true, ring("0961234789"));
        // the SMS bit alone leaves calls alone
        AppPrefs.getInstance(context).setBlukc(1 | 2);
        assertEquals(false, ring("0944444444"));
    }

    @Test
    public void timeRulesBlockInsideTheirDaysAndHours() {
        zone = BlockTestSupport.setLocalMinute(2 * 60); // 02:00
        int today = BlockTestSupport.todayBit(0);
        int yesterday = BlockTestSupport.todayBit(1);
        CallFilter cf = new CallFilter();

        // same day, 01:00-03:00, contacts excepted (type 1)
        database.addTimeBlock("night", today, 60, 180, 1);
        cf.loadTimeRules(context);
        assertEquals(true, ring(STRANGER));
        assertEquals(false, ring(FRIEND));
        // the private-mode diary entry, and the alarm at the rule's end for the summary
        assertEquals(1, BlockTestSupport.count("SpamDiaryTable", "itemTypeBlocked = 4"));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Application.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotifyPrivateAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("night", fired.getStringExtra("Rule's mName"));

        // type 3 includes the contacts
        database.updateTimeBlockType("night", 3);
        cf.loadTimeRules(context);
        assertEquals(true, ring(FRIEND));

        // other hours, other days and a disabled rule block nothing
        database.removeTimeBlock("night");
        database.addTimeBlock("late", today, 180, 300, 3);
        database.addTimeBlock("other day", 0x7F & ~today, 0, 1439, 3);
        database.addTimeBlock("off", today, 0, 1439, -3);
        cf.loadTimeRules(context);
        assertEquals(false, ring(STRANGER));

        // 22:00 to 06:00 the next day: set for yesterday it still runs at 02:00, even when it is
        // also set for today
        database.addTimeBlock("overnight", yesterday | today, 22 * 60, 6 * 60, 4);
        cf.loadTimeRules(context);
        assertEquals(true, ring(STRANGER));
    }
}
