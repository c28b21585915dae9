package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BackupFixtures.addCall;
import static unnamed.BackupFixtures.addContact;
import static unnamed.BackupFixtures.addSms;
import static unnamed.BackupFixtures.cardFile;
import static unnamed.BackupFixtures.column;
import static unnamed.BackupFixtures.context;
import static unnamed.BackupFixtures.unpack;
import static unnamed.BackupFixtures.unpackSms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.Telephony;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.backup.BackupRestoreCompleteNotifyActivity;
import com.braverex.backup.BackupScheduleService;
import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;

import stubs.server.AntiSpamServer;

/** Backup and restore from the backup panel of the main screen. */
@RunWith(HttpClientTestRunner.class)
public class BackupFragmentTest {
    BackupFragment panel;

    @Before
    public void setUp() throws Exception {
        BackupFixtures.install();
        AppPrefs.getInstance(context()).prefs.edit().putBoolean("welcome", true)
                .putString("HavePhoneNumber", "84900000000").putString("MD5Pass", "md5").commit();
        addSms("0901111111", 1000L, "hello", 1);
        addSms("0901111112", 2000L, "again", 2);
        addContact("Lan", "0902222222", "lan@example.org");
        addCall("0903333333", 3000L, 1, 30L);

        BMSActivity activity = Robolectric.buildActivity(BMSActivity.class).setup().get();
        activity.backupTitle.performClick();
        BackupFixtures.await(() -> activity.backupFragment != null && activity.backupFragment.getView() != null);
        panel = activity.backupFragment;
    }

    /** The backup view of the panel with every kind chosen, to the memory card only. */
    void openBackup() {
        panel.backupButton.performClick();
        panel.smsCheckBox.setChecked(true);
        panel.contactsCheckBox.setChecked(true);
        panel.callLogCheckBox.setChecked(true);
        panel.saveSdCheckBox.setChecked(true);
        panel.saveServerCheckBox.setChecked(false);
    }

    /** Waits for the completion screen and returns its intent. */
    static Intent awaitCompletion() throws Exception {
        final Intent[] done = new Intent[1];
        BackupFixtures.await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && next.getComponent().getClassName().equals(BackupRestoreCompleteNotifyActivity.class.getName())) {
                    done[0] = next;
                }
            }
            return done[0] != null;
        });
        return done[0];
    }

    static boolean isScheduleService(Intent intent) {
        return intent.getComponent() != null
                && intent.getComponent().getClassName().equals(BackupScheduleService.class.getName());
    }

    @Test
    public void backUpNowWritesTheDataToTheCard() throws Exception {
        openBackup();
        panel.startBackupButton.performClick();

        Intent done = awaitCompletion();
        assertEquals(1, done.getIntExtra("backup_or_restore", -1));
        assertEquals("2", done.getStringExtra("number_sms"));
        assertEquals("1", done.getStringExtra("number_contact"));
        assertEquals("1", done.getStringExtra("number_call"));
        assertEquals(2, unpackSms(cardFile("Mse.bkm")).size());
        assertTrue(unpack(cardFile("Cts.bkm")).contains("EMAIL;TYPE=HOME:lan@example.org"));
        assertTrue(unpack(cardFile("Clg.bkm")).startsWith("0903333333\n3000\n1\n30\n"));
        TextView where = Robolectric.buildActivity(BackupRestoreCompleteNotifyActivity.class, done).setup().get()
                .findViewById(R.id.tv_activity_backup_restore_complete_notify_status_info);
        assertTrue(where.getText().toString().contains("BACKUP folder"));

        // SMS only: no contact count is left from the run before
        panel.contactsCheckBox.setChecked(false);
        panel.callLogCheckBox.setChecked(false);
        panel.startBackupButton.performClick();
        assertEquals("0", awaitCompletion().getStringExtra("number_contact"));

        // with no SMS or contacts left to write and merging off, the earlier backups stay
        BackupFixtures.clearProviders();
        BackupSettings.getInstance(context()).setBackupMergeData(false);
        panel.contactsCheckBox.setChecked(true);
        panel.startBackupButton.performClick();
        awaitCompletion();
        assertEquals(2, unpackSms(cardFile("Mse.bkm")).size());
        assertTrue(unpack(cardFile("Cts.bkm")).contains("EMAIL;TYPE=HOME:lan@example.org"));
    }

    @Test
    public void restoreFromTheCardFillsEmptiedProvidersOnce() throws Exception {
        addContact("Minh", "0904444444", null);
        openBackup();
        panel.startBackupButton.performClick();
        awaitCompletion();
        BackupFixtures.clearProviders();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.example.messages");

        panel.restoreButton.performClick();
        panel.restoreSmsCheckBox.setChecked(true);
        panel.restoreContactsCheckBox.setChecked(true);
        panel.restoreCallLogCheckBox.setChecked(true);
        panel.startRestoreButton.performClick();
        // restoring SMS first asks to make this app the default SMS app
        ((InfoDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(panel.getActivity()).getNextStartedActivityForResult();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.intent.getAction());
        assertEquals("org.example.messages", BackupSettings.getInstance(context()).prefs.getString("old_default_sms_package", ""));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context().getPackageName());
        shadowOf(panel.getActivity()).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(2, awaitCompletion().getIntExtra("backup_or_restore", -1));
        // a second restore finds everything there already
        panel.startRestoreButton.performClick();
        awaitCompletion();

        assertEquals(Arrays.asList("again", "hello"), column(Uri.parse("content://sms"), "body", null));
        assertEquals(Arrays.asList("lan@example.org"), column(Data.CONTENT_URI, Email.ADDRESS,
                Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE + "'"));
        assertEquals(Arrays.asList("0903333333"), column(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, null));
        assertEquals(Arrays.asList("0902222222", "0904444444"), column(Data.CONTENT_URI, Phone.NUMBER,
                Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'"));
    }

    @Test
    public void backUpToTheServerAndRestoreFromIt() throws Exception {
        AntiSpamServer server = AntiSpamServer.start(0);
        System.setProperty(UrlBuilder.SERVER_URL_PROPERTY, server.url());
        BackupFixtures.forgetServerUrls();
        try {
            BackupFixtures.register(server.url(), "84900000000", "md5");
            openBackup();
            panel.callLogCheckBox.setChecked(false);
            panel.saveSdCheckBox.setChecked(false);
            panel.saveServerCheckBox.setChecked(true);
            panel.startBackupButton.performClick();
            assertTrue(awaitCompletion().getBooleanExtra("upload_ok", false));
            assertFalse(cardFile("Mse.bkm").exists());

            BackupFixtures.clearProviders();
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(context().getPackageName());
            panel.restoreButton.performClick();
            panel.restoreSmsCheckBox.setChecked(true);
            panel.restoreContactsCheckBox.setChecked(true);
            panel.restoreCallLogCheckBox.setChecked(true);
            panel.restoreServerRadio.setChecked(true);
            panel.startRestoreButton.performClick();
            assertEquals("2", awaitCompletion().getStringExtra("number_sms"));

            assertEquals(Arrays.asList("again", "hello"), column(Uri.parse("content://sms"), "body", null));
            assertEquals(Arrays.asList("lan@example.org"), column(Data.CONTENT_URI, Email.ADDRESS,
                    Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE + "'"));
            // the server holds no call log: that type is skipped
            assertEquals(Arrays.asList(), column(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, null));

            // without a network the restore can be asked for again
            AccountFixtures.network(false);
            panel.startRestoreButton.performClick();
            assertTrue(panel.startRestoreButton.isEnabled());
        } finally {
            server.stop();
            System.clearProperty(UrlBuilder.SERVER_URL_PROPERTY);
            BackupFixtures.forgetServerUrls();
        }
    }

    @Test
    public void aFailedUploadOfTheOneChosenKindIsReported() throws Exception {
        // nothing listens there, so the upload fails
        System.setProperty(UrlBuilder.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        BackupFixtures.forgetServerUrls();
        try {
            openBackup();
            panel.contactsCheckBox.setChecked(false);
            panel.callLogCheckBox.setChecked(false);
            panel.saveSdCheckBox.setChecked(false);
            panel.saveServerCheckBox.setChecked(true);
            panel.startBackupButton.performClick();
            assertFalse(awaitCompletion().getBooleanExtra("upload_ok", true));
        } finally {
            System.clearProperty(UrlBuilder.SERVER_URL_PROPERTY);
            BackupFixtures.forgetServerUrls();
        }
    }

    @Test
    public void weeklyScheduleSetsTheAlarmThatRunsABackup() throws Exception {
        openBackup();
        panel.monthlyCheckBox.setChecked(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.set_time_weekly).performClick();

        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            if (isScheduleService(shadowOf(scheduled.operation).getSavedIntent())) {
                alarm = scheduled;
            }
        }
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(7 * 24 * 3600 * 1000L, alarm.interval);
        assertEquals(alarm.triggerAtTime, BackupSettings.getInstance(context()).prefs.getLong("nextTimeAutoBackupWeekly", 0));

        // the alarm's time has come
        BackupSettings.getInstance(context()).setNextTimeAutoBackupWeekly(System.currentTimeMillis() - 1000);
        shadowOf(alarms).fireAlarm(alarm);
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!isScheduleService(started));
        Robolectric.buildService(BackupScheduleService.class, started).create().get().onHandleIntent(started);

        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        BackupFixtures.await(() -> shadowOf(notifications).getNotification(1419) != null);
        assertEquals(2, unpackSms(cardFile("Mse.bkm")).size());
        assertTrue(unpack(cardFile("Cts.bkm")).contains("FN:Lan"));
    }
}
