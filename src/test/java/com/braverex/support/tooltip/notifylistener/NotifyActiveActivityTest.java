package com.braverex.support.tooltip.notifylistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NotifyActiveActivityTest {

    private static int views(WindowManager windows) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
    }

    @Test
    public void guideOpensTheListenerSettingsUnderItsTooltipAndHomeRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ActivityController<NotifyActiveActivity> controller = Robolectric.buildActivity(NotifyActiveActivity.class,
                new Intent(app, NotifyActiveActivity.class).putExtra("NOTIFY_ACCESS", "tip")).create();
        NotifyActiveActivity guide = controller.get();
        // it stays up until its preference row is laid out and measured
        assertFalse(guide.isFinishing());
        controller.start().postCreate(null).resume().visible();
        int shown = views(windows);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
        Intent tooltip;
        do {
            tooltip = shadowOf(app).getNextStartedService();
        } while (!tooltip.getComponent().getClassName().equals(NotifyActiveService.class.getName()));
        assertEquals("tip", tooltip.getStringExtra("Text Tooltip"));
        assertTrue(guide.isFinishing());

        ServiceController<NotifyActiveService> service =
                Robolectric.buildService(NotifyActiveService.class, tooltip).create().startCommand(0, 1);
        assertEquals(shown + 4, views(windows));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, views(windows));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
