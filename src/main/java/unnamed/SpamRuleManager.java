/*
 * Static logic for time-based block rules, blacklist checks and spam notifications.
 * scheduleRuleAlarm sets a wake-up alarm for one minute after a rule's window ends and, on a
 * worker thread, counts diary entries logged within that window and stores the count in
 * preferences. isBlockedSms and isBlockedCall read rule lists from AntiSpamDatabase and report
 * whether a sender matches by number or by content. showSpamNotification posts a silent
 * notification that opens the spam diary.
 */
package unnamed;

import com.braverex.antispam.R;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.braverex.antispam.NotifyPrivateAlarmReceiver;
import com.braverex.antispam.ui.SpamDiaryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SpamRuleManager {

    public SpamRuleManager() {
    }

    public static int pendingAlarmCount = 0;
    public static int pendingBlockCount = 0;

    /**
     * startTime and endTime are read as minutes of the day (0 to 1439), and triggerTime is the
     * current minute of the day, with seconds dropped.
     */
    public static void scheduleRuleAlarm(Context context, int blockType, TimeRule timeRule) {
        CallFilter callFilter = new CallFilter();
        int ruleType = timeRule.ruleType;
        int startTime = timeRule.startTime;
        int endTime = timeRule.endTime;
        int triggerTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        int minutesSpentSinceStart = 0;
        int minutesToEnd = 0;

        // Times are minutes of the day; types 2 and 4 may run past midnight
        switch (ruleType) {
            case 1:
            case 3:
                minutesToEnd = endTime - triggerTime;
                minutesSpentSinceStart = triggerTime - startTime;

                break;
            // Example: start 1320 (22:00), end 360 (06:00). At 23:00 (1380), 1380 > 360, so
            // minutesToEnd = 1440 - 1380 + 360 = 420 and minutesSpentSinceStart = 60. At 02:00
            // (120), minutesToEnd = 240 and minutesSpentSinceStart = 1440 - 1320 + 120 = 240.
            case 2:
            case 4:
                if (triggerTime <= endTime) {
                    minutesToEnd = endTime - triggerTime;
                    minutesSpentSinceStart = 1440 - startTime + triggerTime;
                } else {
                    minutesToEnd = 1440 - triggerTime + endTime;
                    minutesSpentSinceStart = triggerTime - startTime;
                }

                break;
        }

        // The extra minute makes the alarm fire after the end minute has passed. Rule types other
        // than 1 to 4 leave both values 0, so the alarm fires one minute from now.
        Long timeInMillisToTrigger = new GregorianCalendar().getTimeInMillis() + (minutesToEnd + 1) * 60 * 1000;

        Intent notifyIntent = new Intent(context,
                NotifyPrivateAlarmReceiver.class);
        notifyIntent.putExtra("Rule's mName", timeRule.name);

        // Request code 1 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // cancelling it first leaves at most one pending rule alarm, carrying the latest rule
        // name.
        PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(context, 1,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(notifyPendingIntent);
        // From KitKat on, set may be delivered late, so setExact keeps the alarm at the computed
        // time; older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    timeInMillisToTrigger, notifyPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    timeInMillisToTrigger, notifyPendingIntent);
        }

        // Copies into effectively final locals, so the anonymous Runnable can capture them.
        int finalMinuteToEnd = minutesToEnd;
        int finalMinuteSpentSinceStart = minutesSpentSinceStart;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AntiSpamDatabase antiSpamDatabase = AntiSpamDatabase.getInstance(
                        context);
                // With no database instance the count is not updated and the stored value stays as
                // before.
                if (antiSpamDatabase == null) {
                    return;
                }
                antiSpamDatabase.ensureDatabase();

                long currentTime = Calendar.getInstance().getTimeInMillis();

                BasePrefs appPrefs = AppPrefs.getInstance(context);
                if (blockType == 2) {
                    // The window start moves back a further 59 s because triggerTime dropped the
                    // seconds. Example: 60 minutes spent gives currentTime - 3,600,000 - 59,000
                    // ms.
                    long startTimeUnix = (currentTime - finalMinuteSpentSinceStart * 60L * 1000L - 59000L);
                    long endTimeUnix = (currentTime + finalMinuteToEnd * 60L * 1000L);

                    Cursor cursor = null;
                    int deletedCt = 0;
                    try {
                        // Counts diary rows whose column 1 equals the kind value (3 here) and
                        // whose column 4 lies in the millisecond window, both ends included.
                        String queryDelete = "SELECT COUNT(1) FROM SpamDiaryTable WHERE "
                                + AntiSpamDatabase.diaryColumns[1]
                                + " = ? and "
                                + AntiSpamDatabase.diaryColumns[4] + " BETWEEN ? and ?";
                        cursor = AntiSpamDatabase.database.rawQuery(
                                queryDelete,
                                new String[]{String.valueOf(3), String.valueOf(startTimeUnix),
                                        String.valueOf(endTimeUnix)});
                        if (cursor != null) {
                            cursor.moveToFirst();
                            deletedCt = cursor.getInt(0);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // commit writes the preference synchronously, which is acceptable because this
                    // runs on the worker thread.
                    appPrefs.sharedPreferences.edit().putInt("numberOfPrivateSMSBlocked", deletedCt).commit();
                } else {
                    long startTimeUnix = (currentTime - finalMinuteSpentSinceStart * 60L * 1000L - 59000L);
                    long endTimeUnix = (currentTime + finalMinuteToEnd * 60L * 1000L);

                    Cursor cursor = null;
                    int countCall = 0;
                    try {
                        String queryPrivateCall = "SELECT COUNT(1) FROM SpamDiaryTable WHERE "
                                + AntiSpamDatabase.diaryColumns[1]
                                + " = ? and "
                                + AntiSpamDatabase.diaryColumns[4] + " BETWEEN ? and ?";
                        // Same count as above, with kind value 4 for every blockType other than 2.
                        cursor = AntiSpamDatabase.database.rawQuery(
                                queryPrivateCall,
                                new String[]{String.valueOf(4), String.valueOf(startTimeUnix),
                                        String.valueOf(endTimeUnix)});
                        if (cursor != null) {
                            cursor.moveToFirst();
                            countCall = cursor.getInt(0);
                        }

                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    appPrefs.sharedPreferences.edit().putInt("numberOfPrivateCallBlocked", countCall).commit();
                }

                // The database is closed when the worker ends, so callers must not rely on the
                // connection staying open after this.
                antiSpamDatabase.close();
            }
        }).start();
    }

    /**
     * Returns true when the message should be blocked. Number rules (list 1) are checked first;
     * content rules (list 2) are checked only if no number matched. Empty numbers, empty content
     * and empty rules never match.
     */
    public static boolean isBlockedSms(Context appContext, String smsNumber, String med) {
        boolean rejectByNumber = false;
        boolean rejectByMed = false;

        AntiSpamDatabase antiSpamDatabase = AntiSpamDatabase.getInstance(
                appContext);
        ArrayList<String> smsBlacklists = antiSpamDatabase
                .getDbspmRules(1);

        if (smsBlacklists.size() > 0) {
            for (String s : smsBlacklists) {
                if (TextUtils.isEmpty(smsNumber) || TextUtils.isEmpty(s)) {
                    continue;
                }
                // Only the last nine characters of a long rule are matched, so country prefixes do
                // not matter: a rule "+10123456789" becomes "123456789" and matches a sender
                // "0123456789".
                if (s.length() > 9) {
                    s = s.substring(s.length() - 9);
                }
                if (smsNumber.contains(s)) {
                    rejectByNumber = true;
                    break;
                }
            }
        }
        if (!rejectByNumber) {
            ArrayList<String> medSmsBlacklists = AntiSpamDatabase.getInstance(
                    appContext).getDbspmRules(2);
            if (medSmsBlacklists.size() > 0) {
                for (String s : medSmsBlacklists) {
                    if (TextUtils.isEmpty(med) || TextUtils.isEmpty(s)) {
                        continue;
                    }
                    // Content rules match as plain substrings, case-sensitively and without
                    // trimming.
                    if (med.contains(s)) {
                        rejectByMed = true;
                        break;
                    }
                }
            }
        }

        boolean accept = true;

        if (rejectByNumber || rejectByMed) {
            accept = false;
        }
        // accept is true only when neither check matched, so the result is true exactly when a
        // rule matched.
        return !accept;
    }

    /**
     * Same matching as isBlockedSms, with number rules from list 3 and call info rules from list
     * 4; returns true when the call should be blocked.
     */
    public static boolean isBlockedCall(Context appContext, String callNumber, String callInfo) {
        boolean rejectByNumber = false;
        boolean rejectByCallInfo = false;

        ArrayList<String> callBlackLists = AntiSpamDatabase.getInstance(
                appContext).getDbspmRules(3);
        if (callBlackLists.size() > 0) {
            for (String s : callBlackLists) {
                if (TextUtils.isEmpty(callNumber) || TextUtils.isEmpty(s)) {
                    continue;
                }
                if (s.length() > 9) {
                    s = s.substring(s.length() - 9);
                }
                if (callNumber.contains(s)) {
                    rejectByNumber = true;
                    break;
                }
            }
        }
        if (!rejectByNumber) {
            ArrayList<String> medCallBlackLists = AntiSpamDatabase.getInstance(
                    appContext).getDbspmRules(4);
            if (medCallBlackLists.size() > 0) {
                for (String s : medCallBlackLists) {
                    if (TextUtils.isEmpty(callInfo) || TextUtils.isEmpty(s)) {
                        continue;
                    }
                    if (callInfo.contains(s)) {
                        rejectByCallInfo = true;
                        break;
                    }
                }
            }
        }

        boolean accept = true;
        if (rejectByNumber || rejectByCallInfo) {
            accept = false;
        }
        return !accept;
    }

    @SuppressWarnings("deprecation")
    public static void showSpamNotification(Context context, String title,
                                            String msg) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        if (appPrefs.isBuildLog(false) && appPrefs.isBuildSmsLog(false)) {
            AppUtils.writeAntiSpamLog("LOG::SmsReceiver::updateNotify()");
        }

        // The silent channel and, below, PRIORITY_MIN keep the alert quiet. Tapping it opens
        // SpamDiaryActivity in a new task, with request code 0 and FLAG_UPDATE_CURRENT.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_notify_small)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SpamDiaryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT))
                .setChannelId("bms_notification_channel_silent")
                .setAutoCancel(true);
        Notification notification = builder.build();
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify);
        contentView.setImageViewResource(R.id.imagenotify,
                R.drawable.icon_bms_notify);
        contentView.setTextViewText(R.id.texttitnotify,
                context.getString(R.string.title));
        // The custom view shows the app title resource rather than the title argument, which is
        // only used by the builder; msg becomes the body text.
        contentView.setTextViewText(R.id.textnotify, msg);
        notification.contentView = contentView;
        // Set again on the built notification because the custom content view is attached after
        // build.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= 16) {
            notification.priority = Notification.PRIORITY_MIN;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1411 makes each spam notification replace the previous one instead of
        // stacking.
        nm.notify(1411, notification);
    }
}
