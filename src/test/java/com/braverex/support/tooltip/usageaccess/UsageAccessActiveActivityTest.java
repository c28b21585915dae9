package com.braverex.support.tooltip.usageaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class UsageAccessActiveActivityTest {

    private static int views(WindowManager windows) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
    }

    @Test
    public void guideOpensTheUsageAccessSettingsUnderItsTooltipAndHomeRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        UsageAccessActiveActivity guide = Robolectric.buildActivity(UsageAccessActiveActivity.class,
                new Intent(app, UsageAccessActiveActivity.class).putExtra("USAGE_ACCESS", "tip")).setup().get();
        int shown = views(windows);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        Intent tooltip;
        do {
            tooltip = shadowOf(app).getNextStartedService();
        } while (!tooltip.getComponent().getClassName().equals(UsageAccessActiveService.class.getName()));
        assertEquals("tip", tooltip.getStringExtra("Text Tooltip"));
        assertTrue(guide.isFinishing());

        ServiceController<UsageAccessActiveService> service =
                Robolectric.buildService(UsageAccessActiveService.class, tooltip).create().startCommand(0, 1);
        assertEquals(shown + 4, views(windows));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, views(windows));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
