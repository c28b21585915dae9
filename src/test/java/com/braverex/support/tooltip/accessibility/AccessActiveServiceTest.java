package com.braverex.support.tooltip.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.braverex.support.tooltip.notifylistener.NotifyActiveService;
import com.braverex.support.tooltip.usageaccess.UsageAccessActiveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AccessActiveServiceTest {

    private static int views(WindowManager windows) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
    }

    // The Home key and its long press (recent apps) each take the tooltip down.
    @Test
    public void homeKeyRemovesTheAccessibilityTooltips() {
        Application app = RuntimeEnvironment.getApplication();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Class<?>[] services = {AccessActiveService.class, AccessActiveScrollService.class};
        int[] windowCounts = {4, 2};
        String[] reasons = {"homekey", "recentapps"};
        for (int i = 0; i < services.length; i++) {
            Intent intent = new Intent(app, services[i]).putExtra("Screen Height", 1920)
                    .putExtra("Statusbar Height", 72).putExtra("PrefHeight", 294).putExtra("Category Height", 126);
            ServiceController<? extends Service> service = Robolectric.buildService(
                    services[i].asSubclass(Service.class), intent).create().startCommand(0, 1);
            assertEquals(windowCounts[i], views(windows));
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reasons[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, views(windows));
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        }
    }

    // A tooltip started without its sizes shows nothing; the Home key still ends it.
    @Test
    public void homeKeyEndsATooltipThatShowedNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Class<?>[] services = {AccessActiveService.class, AccessActiveScrollService.class,
                NotifyActiveService.class, UsageAccessActiveService.class};
        for (Class<?> type : services) {
            ServiceController<? extends Service> service = Robolectric.buildService(
                    type.asSubclass(Service.class), new Intent(app, type)).create().startCommand(0, 1);
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        }
    }
}
