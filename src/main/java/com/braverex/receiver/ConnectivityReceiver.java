/*
 * Runs periodic work when a network connection appears. Stored time stamps decide whether
 * NetworkTimerProcesser starts, in which timer mode, and whether the day-interval flag is raised.
 * After that, every connected event asks BuyBMSActivity to resend a pending order and may retry a
 * failed weekly backup. A missing ConnectivityManager or an inactive network does nothing.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.braverex.core.NetworkTimerProcesser;
import com.braverex.license.BuyBMSActivity;

import unnamed.AppPrefs;
import unnamed.BackupManager;
import unnamed.BackupSettings;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            AppPrefs settings = AppPrefs.getInstance(context);
            long olderTime = settings.prefs
                    .getLong("OlderTime", 0);

            long interval = System.currentTimeMillis() - olderTime;
            final long CALLBACK_TIME_INTERVAL = 6 * 60 * 60 * 1000;
            final long LARGER_TIME_INTERVAL = 12 * 60 * 60 * 1000;
            final long ONE_DAY = 24 * 60 * 60 * 1000;
            long timeinterval = settings.prefs.getLong("OlderDayTime", 0);
            long dayInterval = System.currentTimeMillis() - timeinterval;
            // The day stamp advances only when a run is flagged, so runDayInterval is true at most
            // once per 24 hours of events; with no stamp stored, the first event raises it.
            if (dayInterval > ONE_DAY) {
                settings
                        .prefs
                        .edit()
                        .putBoolean("runDayInterval",
                                true)
                        .commit();

                settings.setOlderDayTime(System.currentTimeMillis());
            } else {
                settings
                        .prefs
                        .edit()
                        .putBoolean("runDayInterval",
                                false)
                        .commit();
            }

            // The longer gap is checked first. Over 12 hours starts the service with
            // pushTasksShortTimer false, 6 to 12 hours starts it with true, and 6 hours or less
            // does nothing. For example, 8 hours since OlderTime takes the second branch, and with
            // no OlderTime stored the gap is the whole clock value and takes the first.
            if (interval > LARGER_TIME_INTERVAL) {
                settings
                        .prefs
                        .edit()
                        .putBoolean("pushTasksShortTimer",
                                false).commit();

                long currentTime = System.currentTimeMillis();
                // OlderTime is reset before the service starts, so the next start needs at least
                // another 6 hours.
                settings.prefs.edit()
                        .putLong("OlderTime", currentTime)
                        .commit();

                Intent startServiceIntent = new Intent(
                        context,
                        NetworkTimerProcesser.class);
                context.startService(startServiceIntent);
            } else if (interval > CALLBACK_TIME_INTERVAL) {
                settings
                        .prefs
                        .edit()
                        .putBoolean("pushTasksShortTimer", true)
                        .commit();
                long currentTime = System.currentTimeMillis();
                settings.prefs.edit()
                        .putLong("OlderTime", currentTime)
                        .commit();

                Intent startServiceIntent = new Intent(
                        context,
                        NetworkTimerProcesser.class);
                context.startService(startServiceIntent);
            }
            // Runs on every connected event, whether or not the timer service started.
            BuyBMSActivity.resendPendingOrder(context);

            // Retries a failed weekly backup only while fewer than 4 failures are recorded and
            // external storage is mounted. The success flag is set before the run, so further
            // events start no retry while it stays true.
            if (!BackupSettings.getInstance(context).prefs.getBoolean("weekly_backup_is_sucesss", true)
                    && BackupSettings.getInstance(context).prefs.getInt("weekly_backup_count_fail", 0) < 4
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                BackupSettings.getInstance(context).setSaveFileInSdcard(true);
                BackupSettings.getInstance(context).setWeeklyBackupSuccess(true);
                BackupManager mMananger = new BackupManager(context);
                mMananger.runBackup(false);
            }
        }
    }
	
}
