/*
 * Opens TimeBlockedNotifyActivity for the rule name carried in the "Rule's mName" extra, using an
 * empty string when the extra is missing, and writes a log line first when build logging is on.
 */
package com.braverex.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braverex.antispam.ui.TimeBlockedNotifyActivity;

import unnamed.AppPrefs;
import unnamed.AppUtils;

public class NotifyPrivateAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppPrefs bPrefs = AppPrefs.getInstance(context);
		if (bPrefs.isBuildLog(false)) {
			// debug log
			String _log = "LOG::NotifyPrivateAlarmReceiver::onReceive()";
			AppUtils.writeAntiSpamLog(_log);
		}
		String timeBlockedName = intent.getStringExtra("Rule's mName");
		if (timeBlockedName == null) {
			timeBlockedName = "";
		}
		Intent lIntent = new Intent(context.getApplicationContext(), TimeBlockedNotifyActivity.class);
		lIntent.putExtra("Rule's mName", timeBlockedName);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_FROM_BACKGROUND);
		context.getApplicationContext().startActivity(lIntent);
	}

}
