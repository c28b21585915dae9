package unnamed;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braverex.backup.BackupScheduleService;

import java.util.Calendar;

/**
 * OK button of the weekly schedule dialog: saves the chosen day and time with their button texts,
 * sets the repeating weekly alarm to BackupScheduleService and closes the dialog.
 */
public class WeeklyOkClickListener implements View.OnClickListener {
    public final BackupFragment.WeeklyScheduleListener holder;
    public final AlertDialog dialog;

    public WeeklyOkClickListener(BackupFragment.WeeklyScheduleListener listener, AlertDialog alertDialog) {
        holder = listener;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        BackupFragment fragment = holder.fragment;
        Context context = fragment.getActivity().getApplicationContext();
        BackupSettings backupSettings = BackupSettings.getInstance(context);
        // Day and time are saved by the spinner and time picker listeners. Unsaved values are
        // what the dialog shows: the first day of the list (Monday) and the current time.
        int day = backupSettings.prefs.getInt("backupday", -1);
        if (day < 0) {
            day = Calendar.MONDAY;
            backupSettings.prefs.edit().putInt("backupday", day).commit();
        }
        int timeOfDay = backupSettings.getSchedulerBackupWeeklyHour(-1);
        int hour = timeOfDay / 60;
        int minute = timeOfDay - hour * 60;
        if (minute < 0 || hour < 0) {
            Calendar now = Calendar.getInstance();
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
            backupSettings.setSchedulerBackupWeeklyHour(hour * 60 + minute);
        }
        String dayText = fragment.dayName(day);
        String hourText = BackupFragment.formatTime(hour, minute);
        backupSettings.setTextviewBackupWeeklyDay(dayText);
        backupSettings.setTextviewBackupWeeklyHour(hourText);
        fragment.weeklyDayButton.setText(dayText);
        fragment.weeklyHourButton.setText(hourText);
        fragment.scheduleLayout.setVisibility(View.VISIBLE);

        long time = BackupFragment.nextAlarmTime(day, hour, minute);
        backupSettings.setNextTimeAutoBackupWeekly(time);
        Intent intent = new Intent(context, BackupScheduleService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 604800000L, pendingIntent);
        dialog.dismiss();
    }
}
