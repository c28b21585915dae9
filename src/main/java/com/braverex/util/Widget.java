package com.braverex.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.braverex.ui.activity.BMSActivity;

import unnamed.AppUtils;

/**
 * Home-screen widget: shows the protection status text and opens the main screen when tapped.
 */
public class Widget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppUtils.updateWidget(context, BMSActivity.class);
    }
}
