/*
 * Runs a started service that, on each start command, puts itself in the foreground with a custom
 * notification on Android 8.0 and later. It then registers content observers for the SMS store and
 * the call log. Both fields are checked for null first, so each observer is created and registered
 * at most once per service instance and repeated starts add no duplicates. The service cannot be
 * bound.
 */
package com.braverex.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.widget.RemoteViews;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

import unnamed.AppUtils;
import unnamed.CallLogObserver;
import unnamed.SmsObserver;

public class AntiSpamService extends Service {

    public SmsObserver smsObserver;
    public CallLogObserver callLogObserver ;
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android 8.0 a started background service must call startForeground soon after it
        // starts, so the notification is built only on those versions; the channel it names must
        // already exist for it to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, BMSActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping the notification opens BMSActivity with this extra set; SINGLE_TOP hands the
            // intent to an instance already on top instead of stacking a new one.
            notificationIntent.putExtra("ACTION_RESET_LOGIN_FROM_NOTIFY", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            RemoteViews remoteViews = remoteViews = new RemoteViews(getPackageName(), R.layout.notify);

            remoteViews.setImageViewResource(R.id.imagenotify, R.drawable.icon_bms_notify);
            remoteViews.setTextViewText(R.id.texttitnotify, getString(R.string.title));
            remoteViews.setTextViewText(R.id.textnotify, getString(R.string.version));
            Notification notification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new Notification.Builder(getApplicationContext(), "bms_notification_channel_01")
                        .setSmallIcon(R.drawable.ic_notify_small)
                        .setContentIntent(pendingIntent)
                        .setCustomContentView(remoteViews)
                        .setVisibility(Notification.VISIBILITY_SECRET).build();
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                startForeground(1411, notification);
            }
        }
        try {
            if (smsObserver == null) {
                smsObserver = new SmsObserver(this.getApplicationContext(), new Handler());
                getContentResolver().registerContentObserver(AppUtils.smsUri, true,
                        smsObserver);
            }
        } catch (Exception e1) {
            // A failure here is only printed, and the call-log registration below still runs.
            e1.printStackTrace();
        }

        try {
            if (callLogObserver == null) {
                // Any exception from creating or registering the call-log observer is swallowed
                // without output.
                callLogObserver = new CallLogObserver(this);
                if (callLogObserver != null) {
                    getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
                }
            }

        } catch (Exception e) {
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
