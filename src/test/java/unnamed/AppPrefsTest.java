package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        BackupSettings.instance = null;
    }

    @Test
    public void settingsRoundTripThroughTheKeysTheReadersUse() {
        AppPrefs settings = AppPrefs.getInstance(app);
        // prefs, preferences and sharedPreferences are one store, the app's default preferences
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(app);
        assertSame(settings.prefs, settings.preferences);
        assertSame(settings.prefs, settings.sharedPreferences);

        settings.setHavePhoneNumber("+84901234567");
        settings.setMd5Pass("abc");
        settings.setUserExistedSuccess(true);
        settings.setReregAgainPassword("p1");
        settings.setPhoneFromSim("0901234567");
        settings.setAccountLocation(3);
        settings.putString("lock_type", "PIN");
        Helpers.putString(settings.preferences, "KEY_PIN_HASH", "h");
        PrefsHelper.save(settings.preferences, "FirstRun", 1);

        assertEquals("+84901234567", settings.getHavePhoneNumber(""));
        assertEquals("abc", settings.getMd5Pass());
        assertTrue(settings.isUserExistedSuccess());
        assertEquals("p1", shared.getString("REG_AGAIN_PASSWORD", ""));
        assertEquals("0901234567", settings.getlastPhoneNumber());
        assertEquals(3, settings.getCountryId(0));
        assertEquals("PIN", shared.getString("lock_type", ""));
        assertEquals("h", shared.getString("KEY_PIN_HASH", ""));
        assertEquals(1, settings.getFirstRun(-1));

        // BackupSettings reads and writes the same store
        BackupSettings backup = BackupSettings.getInstance(app);
        backup.setWeeklySmsBackup(true);
        backup.setSaveFileInSdcard(true);
        assertTrue(shared.getBoolean("weekly_SMS_backup", false));
        assertTrue(backup.isSaveFileInSdcard(false));
        assertFalse(backup.isBackupSms());
    }

    @Test
    public void countryCodeComesFromTheNetworkCountry() {
        AppPrefs settings = AppPrefs.getInstance(app);
        assertEquals("+84", settings.getCountryCode("vn", ""));
        assertEquals("+66", settings.getCountryCode("th", "+84"));
        assertEquals("+84", settings.getCountryCode("", "+84"));
    }
}
