package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.braverex.core.AntiSpamApplication;
import com.braverex.core.AntiSpamService;
import com.braverex.core.DateEndProcesserService;

/**
 * Start-up work of the application process: starts the background SMS and call-log watch
 * (AntiSpamService, a foreground service from Android 8 on) and schedules the daily licence
 * and backup-reminder check (DateEndProcesserService), unless it is scheduled already.
 */
public class AppStartup {

    public static void start() {
        Context context = AntiSpamApplication.appContext;
        Intent service = new Intent(context, AntiSpamService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }

        Intent daily = new Intent(context, DateEndProcesserService.class);
        if (PendingIntent.getService(context, 0, daily,
                PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, daily, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
