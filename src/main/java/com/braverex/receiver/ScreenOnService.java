/*
 * Handles each queued intent on the IntentService worker thread by rechecking notification
 * permission and starting the weekly SMS backup if it is due; the intent's contents are not read.
 */
package com.braverex.receiver;

import android.app.IntentService;
import android.content.Intent;

import unnamed.PermissionUtils;
import unnamed.SmsBackupUtils;

public class ScreenOnService extends IntentService {

	public ScreenOnService() {
		super("ScreenOnService");
	}

	@Override
	public void onHandleIntent(Intent input) {
		PermissionUtils.checkPermissionNotification(getApplicationContext(), false);
		SmsBackupUtils.startWeeklyBackupIfDue(getApplicationContext());
}
}
