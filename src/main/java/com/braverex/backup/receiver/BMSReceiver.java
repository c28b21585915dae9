/*
 * Handles two broadcast actions, each of which carries its options as intent extras. One saves the
 * backup choices into BackupSettings and starts a backup task on a new thread. The other saves the
 * weekly day and time, builds the display text and the next run time, and either registers or
 * cancels the weekly repeating alarm that starts BackupScheduleService. onReceive sets the shared
 * settings field before dispatching, and both handlers depend on it.
 */
package com.braverex.backup.receiver;

import com.braverex.antispam.R;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braverex.backup.BackupScheduleService;

import java.util.Calendar;

import unnamed.BackupFragment;
import unnamed.BackupSettings;
import unnamed.SmsBackupUtils;
import unnamed.SmsContactBackupTask;

public class BMSReceiver extends BroadcastReceiver {
	
	public BackupSettings settings;
	
	public final void startBackup(Context context, Bundle extras) {
		
        // Bundle.getBoolean returns false for a missing key, so any option left out of the
        // broadcast is saved as off.
        boolean sms = extras.getBoolean("isSmsChecked");
        boolean callLog = extras.getBoolean("isCallLogChecked");
        boolean contact = extras.getBoolean("isContactChecked");
        boolean folder = extras.getBoolean("isFolderChecked");
        boolean server = extras.getBoolean("isServerChecked");
        boolean merge = extras.getBoolean("isMergeChecked");

        // Each preference is committed synchronously on its own edit before the task starts, so
        // the task sees the new values.
        settings.prefs.edit().putBoolean("backup_sms", sms).commit();
        settings.prefs.edit().putBoolean("backup_contact", contact).commit();
        settings.prefs.edit().putBoolean("backup_callog", callLog).commit();
        settings.setBackupMergeData(merge);
        settings.prefs.edit().putBoolean("SaveFileInServer", server).commit();
        settings.setSaveFileInSdcard(folder);

        SmsBackupUtils.isCanceled = true;

        // The backup runs on a plain new thread, so onReceive returns without waiting for it.
        Thread backupThread = new Thread(new SmsContactBackupTask(context));
        backupThread.start();
		
	}
	
	public final void scheduleWeekly(Context context, Bundle extras) {
		
		BackupSettings bs = BackupSettings.getInstance(context);

        // The stored value is read back below and split as minutes since midnight.
        final int hour = extras.getInt("hourWeekly");
        final int day = extras.getInt("dayWeekly");
        final boolean backupWeekly = extras.getBoolean("backupWeekly");
        bs.prefs.edit().putInt("backupday", day).commit();
        bs.setSchedulerBackupWeeklyHour(hour);

        if (backupWeekly) {
            Calendar c = Calendar.getInstance();
            String dayStr = "";
            // Expects Calendar day constants 1 to 7; any other value leaves dayStr empty.
            switch (day) {
            case Calendar.SUNDAY:
                dayStr = context.getString(R.string.thu8);
                break;
            case Calendar.MONDAY:
                dayStr = context.getString(R.string.thu2);
                break;
            case Calendar.TUESDAY:
                dayStr = context.getString(R.string.thu3);
                break;
            case Calendar.WEDNESDAY:
                dayStr = context.getString(R.string.thu4);
                break;
            case Calendar.THURSDAY:
                dayStr = context.getString(R.string.thu5);
                break;
            case Calendar.FRIDAY:
                dayStr = context.getString(R.string.thu6);
                break;
            case Calendar.SATURDAY:
                dayStr = context.getString(R.string.thu7);
                break;
            }

            // For 570, integer division gives hour 9 and minute 30. For -1, the division gives
            // hour 0 and minute -1, so the fallback below applies.
            int timeBackup = bs.getSchedulerBackupWeeklyHour(-1);
            int formatHourBackup = timeBackup / 60;
            int formatMinBackup = timeBackup - formatHourBackup * 60;

            // A negative part falls back to the current time of day, which is saved as hour × 60 +
            // minute.
            if (formatMinBackup < 0 || formatHourBackup < 0) {
                formatHourBackup = c.get(Calendar.HOUR_OF_DAY);
                formatMinBackup = c.get(Calendar.MINUTE);
                bs.setSchedulerBackupWeeklyHour(formatHourBackup * 60 + formatMinBackup);
                bs.setTextviewBackupWeeklyHour(BackupFragment.formatTime(formatHourBackup, formatMinBackup));
            } else {
                bs.setTextviewBackupWeeklyHour(BackupFragment.formatTime(formatHourBackup, formatMinBackup));
            }
            bs.setTextviewBackupWeeklyDay(dayStr);

            // The computed time is both saved as the next weekly run, which BackupScheduleService
            // checks, and used as the alarm's first trigger.
            long time = BackupFragment.nextAlarmTime(day, formatHourBackup, formatMinBackup);
            bs.setNextTimeAutoBackupWeekly(time);
            bs.setWeeklySmsBackup(true);
            Intent intentAlarm = new Intent(context, BackupScheduleService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intentAlarm, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The earlier alarm is cancelled with the matching PendingIntent before the new one is
            // set, so only one weekly alarm stays registered. It repeats every 604800000 ms, which
            // is 7 days.
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 604800000L, pendingIntent);

        } else {
            // This branch uses the settings field, which is already set because onReceive assigns
            // it before dispatching.
            settings.setWeeklySmsBackup(false);
            BackupFragment.cancelWeeklyAlarm(context);
        }
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Assigned first, so both handlers can read it.
		settings = BackupSettings.getInstance(context);
		try {
			Bundle extras = intent.getExtras();
			// A broadcast without extras or without an action is ignored, and so is any action
			// other than the two below.
			if(extras != null) {
				String action = intent.getAction();
				if(action != null) {
					switch (action) {
	                case "bkav.bms.action.BACKUP_WEEKLY":
	                	scheduleWeekly(context, extras);
	                	break;
	                case "bkav.bms.action.BACKUP":
	                	startBackup(context, extras);
	                	break;
					}
				}
			}
		} catch (Exception e) {
			// Any exception from either handler is printed and not rethrown, so onReceive always
			// returns normally.
			e.printStackTrace();
		}
		
	}

}
