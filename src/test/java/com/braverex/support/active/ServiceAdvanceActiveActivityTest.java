package com.braverex.support.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.core.BMSAccessibilityService;
import com.braverex.core.BMSNotificationListenerService;
import com.braverex.support.tooltip.accessibility.AccessActiveScrollService;
import com.braverex.support.tooltip.notifylistener.NotifyActiveActivity;
import com.braverex.support.tooltip.usageaccess.UsageAccessActiveActivity;
import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ServiceAdvanceActiveActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
    }

    // The started activity of the given class, the others started since dropped; null if none.
    private Intent started(Class<?> type) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (found == null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    private String stepText(ServiceAdvanceActiveActivity guide) {
        return ((TextView) guide.findViewById(R.id.tv_activity_service_advance_active_step)).getText().toString();
    }

    @Test
    public void guidesThroughEachAccessStillOffAndIsGoneOnceAllAreOn() {
        String pkg = app.getPackageName();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg,
                AppOpsManager.MODE_IGNORED);
        Robolectric.buildActivity(BMSActivity.class).setup();
        Intent intent = started(ServiceAdvanceActiveActivity.class);
        assertNotNull(intent);
        ActivityController<ServiceAdvanceActiveActivity> controller =
                Robolectric.buildActivity(ServiceAdvanceActiveActivity.class, intent).setup();
        ServiceAdvanceActiveActivity guide = controller.get();
        assertEquals(app.getString(R.string.service_advance_step, 1, 3), stepText(guide));
        guide.findViewById(R.id.b_activity_service_advance_active_ok).performClick();
        assertEquals(app.getString(R.string.enable_access_notifi),
                started(NotifyActiveActivity.class).getStringExtra("NOTIFY_ACCESS"));

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                pkg + "/" + BMSNotificationListenerService.class.getName());
        controller.pause().resume();
        assertEquals(app.getString(R.string.service_advance_step, 2, 3), stepText(guide));
        guide.findViewById(R.id.b_activity_service_advance_active_ok).performClick();
        assertNotNull(started(UsageAccessActiveActivity.class));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg,
                AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        assertEquals(app.getString(R.string.service_advance_step, 3, 3), stepText(guide));
        guide.findViewById(R.id.b_activity_service_advance_active_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Intent tooltip;
        do {
            tooltip = shadowOf(app).getNextStartedService();
        } while (!tooltip.getComponent().getClassName().equals(AccessActiveScrollService.class.getName()));
        assertEquals(app.getString(R.string.enable_access_accessibility), tooltip.getStringExtra("Samsung Accessibility"));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                pkg + "/" + BMSAccessibilityService.class.getName());
        controller.pause().resume();
        assertTrue(guide.isFinishing());

        // with notification access on, the main screen no longer opens the guide
        Robolectric.buildActivity(BMSActivity.class).setup();
        assertNull(started(ServiceAdvanceActiveActivity.class));
    }
}
