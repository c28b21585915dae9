package com.braverex.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.core.DateEndProcesserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.AppPrefs;

/** The daily check updates the home-screen widget with the app's status. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ProviderUpdates.class)
public class WidgetTest {

    /** Android's widget service updates every widget of a provider; Robolectric's host lacks that call. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void theDailyCheckShowsTheStatusOnTheWidget() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(Widget.class, R.layout.widgetlayout);

        // the last backup is more than 30 days old: the check reminds of it and updates the widget
        AppPrefs.instance = null;
        AppPrefs.getInstance(context).setLastTimeBackup(System.currentTimeMillis() - 31 * 24 * 3600 * 1000L);
        Intent intent = new Intent(context, DateEndProcesserService.class);
        Robolectric.buildIntentService(DateEndProcesserService.class, intent).create().get().onHandleIntent(intent);

        TextView status = widgets.getViewFor(id).findViewById(R.id.status_widget);
        assertEquals(context.getString(R.string.version), status.getText().toString());
    }
}
