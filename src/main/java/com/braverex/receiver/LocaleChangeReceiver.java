/*
 * On a locale change, has AppUtils refresh the app's language using the application context rather
 * than the short-lived broadcast context.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;

public class LocaleChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils.updateLanguage(context.getApplicationContext());
	}

}
