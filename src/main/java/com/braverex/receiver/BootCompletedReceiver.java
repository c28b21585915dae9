/*
 * On boot, caches the SDK level and device model in AppUtils statics and moves the stored
 * "restart" flag from 1 to 2 through Logger.putInt; any other value is left alone.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.AppUtils;
import unnamed.AppPrefs;
import unnamed.BasePrefs;
import unnamed.Logger;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils.sdkInt = Build.VERSION.SDK_INT;
		AppUtils.deviceModel = Build.MODEL;
		BasePrefs settings = AppPrefs.getInstance(context);
		if (settings.prefs.getInt("restart", 0) == 1) {
			Logger
					.putInt(settings.prefs, "restart", 2);
		}
	}
}
