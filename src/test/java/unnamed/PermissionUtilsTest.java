package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braverex.receiver.ScreenOnService;
import com.braverex.support.active.PermissionAccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        prefs = AppPrefs.getInstance(app).sharedPreferences;
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void screenOn() {
        Robolectric.buildService(ScreenOnService.class).create().get().onHandleIntent(new Intent());
    }

    // The reminder waits a day from the first check, then comes at most once a day while anything is missing.
    @Test
    public void missingPermissionReminderComesOnceADay() {
        screenOn();
        assertNull(shadowOf(notifications).getNotification(1991));
        long firstCheck = prefs.getLong("TIME_CHECK_NOT_PERMISSION", 0);
        prefs.edit().putLong("TIME_CHECK_NOT_PERMISSION", firstCheck - DAY - 1).commit();
        screenOn();
        assertNotNull(shadowOf(notifications).getNotification(1991));

        notifications.cancelAll();
        screenOn();
        assertNull(shadowOf(notifications).getNotification(1991));

        shadowOf(app).grantPermissions(PermissionAccessActivity.PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putLong("TIME_CHECK_NOT_PERMISSION", firstCheck - DAY - 1).commit();
        screenOn();
        assertNull(shadowOf(notifications).getNotification(1991));
        assertEquals(firstCheck - DAY - 1, prefs.getLong("TIME_CHECK_NOT_PERMISSION", 0));
    }
}
