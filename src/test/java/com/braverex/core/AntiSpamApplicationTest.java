package com.braverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braverex.receiver.ScreenOnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AntiSpamApplicationTest {
    private AntiSpamApplication app;

    @Before
    public void setUp() {
        app = (AntiSpamApplication) RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        // Robolectric made the Application before this test, under the context an earlier test left
        // in the static appContext: start it afresh, without the alarm that start scheduled there.
        AntiSpamApplication.appContext = null;
        PendingIntent earlier = PendingIntent.getService(app, 0, new Intent(app, DateEndProcesserService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (earlier != null) {
            earlier.cancel();
        }
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The started service of the given class, the others started since dropped; null if none.
    private Intent startedService(Class<?> type) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (found == null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void startRunsTheBackgroundWatchAndSchedulesTheDailyCheckOnce() {
        assertEquals(AntiSpamService.class.getName(),
                startedService(AntiSpamService.class).getComponent().getClassName());
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm daily = alarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals(DateEndProcesserService.class.getName(),
                shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());

        // a later start of the process keeps the scheduled check as it is
        app.onCreate();
        assertEquals(1, alarms().size());
        assertEquals(daily.triggerAtTime, alarms().get(0).triggerAtTime);
    }

    @Test
    public void screenOnRunsTheScreenOnServiceAndScreenOffDoesNot() {
        startedService(ScreenOnService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedService(ScreenOnService.class));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenOnService.class.getName(),
                startedService(ScreenOnService.class).getComponent().getClassName());
    }
}
