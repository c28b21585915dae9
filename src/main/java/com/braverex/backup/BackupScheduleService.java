/*
 * Runs when the weekly backup alarm fires, one intent at a time on the IntentService worker
 * thread. If weekly backup is on and the stored next run time is set and already past, it moves
 * that time forward one week, saves it, and registers the repeating alarm again for this service.
 * It then starts a backup, but only while external storage is mounted.
 */
package com.braverex.backup;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BackupManager;
import unnamed.BackupSettings;

public class BackupScheduleService extends IntentService {

	public BackupScheduleService() {
		super("BackupScheduleService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		if(AppPrefs.getInstance(getApplicationContext()).isBuildBackupLog(false))
			AppUtils.writeAntiSpamLog("LOG::BackupScheduleService::onHandleIntent()");
		
		if (BackupSettings.getInstance(this.getApplicationContext())
				.isWeeklySmsBackup()) {
			long nextTimeAutoBackupWeekly = BackupSettings.getInstance(
					getApplicationContext()).prefs
					.getLong("nextTimeAutoBackupWeekly", 0L);
			// A stored 0 means no schedule, and a time still in the future means the run is not
			// due, so nothing happens. Exactly 604800000 ms (7 × 24 × 3600 × 1000) is added once.
			// For example, a due time of Monday 09:00 becomes the next Monday at 09:00.
			if (nextTimeAutoBackupWeekly != 0
					&& nextTimeAutoBackupWeekly < System.currentTimeMillis()) {
				// lich sao luu tiep theo
				nextTimeAutoBackupWeekly = nextTimeAutoBackupWeekly
						+ 604800000L;
				BackupSettings.getInstance(getApplicationContext())
						.setNextTimeAutoBackupWeekly(nextTimeAutoBackupWeekly);
				// schedule next time backup
				Intent intentAlarm = new Intent(getApplicationContext(),
						BackupScheduleService.class);
				// The same component, request code 0 and flags 0 as in BMSReceiver.scheduleWeekly
				// give a matching PendingIntent. Setting it again therefore replaces the earlier
				// alarm instead of adding a second one.
				PendingIntent pendingIntent = PendingIntent.getService(
						getApplicationContext(), 0, intentAlarm, 0);
				AlarmManager alarmManager = (AlarmManager) getApplicationContext()
						.getSystemService(ALARM_SERVICE);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						nextTimeAutoBackupWeekly, 604800000L,
						pendingIntent);
				// start backup
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					new BackupManager(getApplicationContext()).runBackup(true);
				}
			}
		}
	}

}
