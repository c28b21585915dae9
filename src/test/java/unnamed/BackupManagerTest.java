package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BackupFixtures.addCall;
import static unnamed.BackupFixtures.addContact;
import static unnamed.BackupFixtures.addSms;
import static unnamed.BackupFixtures.cardFile;
import static unnamed.BackupFixtures.context;
import static unnamed.BackupFixtures.unpack;
import static unnamed.BackupFixtures.unpackSms;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braverex.receiver.ConnectivityReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly backup's rules: the kinds chosen, merging with the earlier backup, and a failed
 * upload retried when the network comes back, as the code counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackupManagerTest {

    @Before
    public void setUp() {
        BackupFixtures.install();
        BackupSettings settings = BackupSettings.getInstance(context());
        settings.setSaveFileInSdcard(true);
        settings.setBackupMergeData(true);
    }

    /** Runs a weekly backup and waits for its summary notification. */
    static void runBackup() throws Exception {
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        new BackupManager(context()).runBackup(true);
        BackupFixtures.await(() -> shadowOf(notifications).getNotification(1419) != null);
    }

    static void choose(boolean sms, boolean contacts, boolean calls) {
        BackupSettings.getInstance(context()).prefs.edit().putBoolean("backup_sms", sms)
                .putBoolean("backup_contact", contacts).putBoolean("backup_callog", calls).commit();
    }

    @Test
    public void writesOnlyTheChosenKinds() throws Exception {
        addSms("0901111111", 1000L, "hello", 1);
        addContact("Lan", "0902222222", null);
        addCall("0903333333", 2000L, 1, 30L);
        choose(true, false, true);

        runBackup();

        assertEquals("0901111111", unpackSms(cardFile("Mse.bkm")).get(0).name);
        assertTrue(unpack(cardFile("Clg.bkm")).startsWith("0903333333\n2000\n1\n30\n"));
        assertFalse(cardFile("Cts.bkm").exists());
    }

    @Test
    public void mergesWithTheEarlierBackupWithoutDuplicates() throws Exception {
        choose(true, true, true);
        addSms("0901111111", 1000L, "first", 1);
        addSms("0901111111", 2000L, "second", 2);
        addCall("0903333333", 3000L, 2, 5L);
        addContact("Lan", "0902222222", null);
        runBackup();

        BackupFixtures.clearProviders();
        addSms("0901111111", 2000L, "second", 2);
        addSms("0904444444", 4000L, "third", 1);
        addCall("0903333333", 3000L, 2, 5L);
        addCall("0905555555", 5000L, 3, 0L);
        addContact("Lan", "0902222222", null);
        addContact("Minh", "0906666666", null);
        runBackup();

        List<String> bodies = new ArrayList<>();
        for (FileInfo sms : unpackSms(cardFile("Mse.bkm"))) {
            bodies.add(sms.lastModified + ":" + sms.path);
        }
        assertEquals(3, bodies.size());
        assertTrue(bodies.contains("1000:Zmlyc3Q=") && bodies.contains("2000:c2Vjb25k") && bodies.contains("4000:dGhpcmQ="));
        String calls = unpack(cardFile("Clg.bkm"));
        assertEquals(16, calls.split("\n").length);
        assertTrue(calls.contains("0903333333\n3000\n") && calls.contains("0905555555\n5000\n"));
        String contacts = unpack(cardFile("Cts.bkm"));
        assertEquals(2, contacts.split("BEGIN:VCARD").length - 1);
        assertTrue(contacts.contains("FN:Lan") && contacts.contains("FN:Minh"));

        // with no contacts left to write and merging off, the earlier contacts backup stays
        BackupFixtures.clearProviders();
        BackupSettings.getInstance(context()).setBackupMergeData(false);
        choose(false, true, false);
        runBackup();
        assertEquals(contacts, unpack(cardFile("Cts.bkm")));
    }

    @Test
    public void failedUploadIsRetriedOnReconnectUntilFourFailures() throws Exception {
        // nothing listens there, so every upload fails
        System.setProperty(UrlBuilder.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        BackupFixtures.forgetServerUrls();
        try {
            choose(true, false, false);
            addSms("0901111111", 1000L, "hello", 1);
            BackupSettings.getInstance(context()).prefs.edit().putBoolean("SaveFileInServer", true).commit();
            final SharedPreferences prefs = BackupSettings.getInstance(context()).prefs;
            // the weekly run fails and starts a new count of retries
            runBackup();
            assertFalse(prefs.getBoolean("weekly_backup_is_sucesss", true));
            assertEquals(0, prefs.getInt("weekly_backup_count_fail", -1));
            NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent summary = shadowOf(shadowOf(notifications).getNotification(1419).contentIntent).getSavedIntent();
            assertFalse(summary.getBooleanExtra("upload_ok", true));

            for (int failures = 1; failures <= 4; failures++) {
                final int expected = failures;
                new ConnectivityReceiver().onReceive(context(), new Intent());
                BackupFixtures.await(() -> prefs.getInt("weekly_backup_count_fail", 0) == expected);
            }
            long lastRun = AppPrefs.getInstance(context()).prefs.getLong("last_time_backup", 0);
            Thread.sleep(5);
            new ConnectivityReceiver().onReceive(context(), new Intent());
            assertEquals(lastRun, AppPrefs.getInstance(context()).prefs.getLong("last_time_backup", 0));
        } finally {
            System.clearProperty(UrlBuilder.SERVER_URL_PROPERTY);
            BackupFixtures.forgetServerUrls();
        }
    }
}
