package com.braverex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braverex.backup.BackupScheduleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import unnamed.AccountFixtures;
import unnamed.AppPrefs;
import unnamed.BackupSettings;

/** The system broadcasts the manifest joins to the app, and the screen coming on. */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastsTest {
    Context context;
    Locale locale;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        AppPrefs.instance = null;
        BackupSettings.instance = null;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    AppPrefs prefs() {
        return AppPrefs.getInstance(context);
    }

    void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootCompletedMarksTheRestart() {
        prefs().prefs.edit().putInt("restart", 1).commit();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(2, prefs().prefs.getInt("restart", 0));
    }

    @Test
    public void aNewPhoneLanguageBecomesTheAppsAndTheUsersChoiceOutlivesTheSameOne() {
        Locale.setDefault(new Locale("ko"));
        broadcast(Intent.ACTION_LOCALE_CHANGED);
        assertEquals(5, prefs().getLanguage(0));

        // the user picks Thai in the settings; the phone's language has not changed since
        prefs().setLanguage(3);
        broadcast(Intent.ACTION_LOCALE_CHANGED);
        assertEquals(3, prefs().getLanguage(0));
    }

    @Test
    public void screenOnRunsADueWeeklyBackup() {
        BackupSettings.getInstance(context).setWeeklySmsBackup(true);
        BackupSettings.getInstance(context).prefs.edit().putLong("nextTimeAutoBackupWeekly", 1000L).commit();
        AccountFixtures.startedService(Void.class);

        Intent intent = new Intent(context, ScreenOnService.class);
        Robolectric.buildIntentService(ScreenOnService.class, intent).create().get().onHandleIntent(intent);

        assertNotNull(AccountFixtures.startedService(BackupScheduleService.class));
    }
}
