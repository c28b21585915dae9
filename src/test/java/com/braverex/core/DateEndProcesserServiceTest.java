package com.braverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.context;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.started;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braverex.license.GiaHanBMSPopupActivity;
import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountFixtures;
import unnamed.AppUtils;

/** The days left of the trial or licence, expiry; the renewal popup when they run low. */
@RunWith(RobolectricTestRunner.class)
public class DateEndProcesserServiceTest {
    static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        AccountFixtures.reset();
    }

    static void endsIn(long days) {
        prefs().setDateEnd(System.currentTimeMillis() + days * DAY - 60000);
    }

    static void run() {
        Robolectric.buildService(DateEndProcesserService.class).create().get().onHandleIntent(new Intent());
    }

    @Test
    public void theDaysLeftAreCountedAndTheEndExpiresTheLicence() {
        endsIn(30);
        run();
        assertEquals(30, AppUtils.remainingDays);
        // the last day counts as none left, but the licence runs until its end
        endsIn(1);
        run();
        assertEquals(0, AppUtils.remainingDays);
        assertFalse(prefs().isExperied(true));

        endsIn(0);
        run();
        assertEquals(0, AppUtils.remainingDays);
        assertTrue(prefs().isExperied(false));
        assertTrue(prefs().prefs.getLong("user_begin_expired_liesence", 0) > 0);
    }

    @Test
    public void expiryDateRules() {
        // an account registered to another number is expired whatever its date
        endsIn(20);
        prefs().prefs.edit().putBoolean("User_dang_ky_voi_so_khac", true).commit();
        run();
        assertTrue(prefs().isExperied(false));
        prefs().prefs.edit().putBoolean("User_dang_ky_voi_so_khac", false).commit();

        // location 3: a renewed subscription moves the end a month on, otherwise it expires
        prefs().setAccountLocation(3);
        endsIn(0);
        long end = prefs().getDateEnd(0);
        run();
        assertTrue(prefs().isExperied(false));
        assertEquals(end, prefs().getDateEnd(0));
        prefs().setRenewedThailand(true);
        run();
        assertFalse(prefs().isExperied(true));
        assertEquals(end + 30 * DAY, prefs().getDateEnd(0));
        assertEquals(30, AppUtils.remainingDays);

        // a licence for the device never expires
        prefs().setAccountLocation(1);
        endsIn(-10);
        prefs().setFullActive(true);
        run();
        assertFalse(prefs().isExperied(true));
        assertTrue(prefs().isActive(false));
    }

    @Test
    public void theRenewalPopupShowsOnceWhenTheDaysRunLow() {
        prefs().setActive(true);
        prefs().setHavePhoneNumber("84912345678");
        prefs().setMd5Pass("0123456789abcdef0123456789abcdef");
        endsIn(40);
        run();
        assertNull(started(GiaHanBMSPopupActivity.class));

        endsIn(15);
        run();
        assertNotNull(started(GiaHanBMSPopupActivity.class));
        run();
        assertNull(started(GiaHanBMSPopupActivity.class));

        // under a week it is no longer offered
        endsIn(5);
        run();
        assertNull(started(GiaHanBMSPopupActivity.class));
    }

    @Test
    public void theBackupReminderOpensTheBackupPanel() {
        prefs().setLastTimeBackup(System.currentTimeMillis() - 31 * DAY);
        run();
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(notifications).getNotification(1411).contentIntent).getSavedIntent();
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, main.backupOpenLayout.getVisibility());
    }
}
