/*
 * Runs one maintenance pass over the stored account end-date state for each intent. It moves a
 * stored server timer one day forward and works out the days left. For an active account with
 * stored credentials it shows an extension popup at most once within each band of remaining days.
 * Past the end date it marks the account expired, except for a renewed location-3 account, whose
 * end date moves 30 days forward; an SMS renewal flag can also add 30 days once a month. A full
 * activation overrides expiry, and a backup reminder is posted when the last backup is over 30
 * days old.
 */
package com.braverex.core;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.braverex.antispam.R;
import com.braverex.license.GiaHanBMSPopupActivity;
import com.braverex.ui.activity.BMSActivity;

import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.AppUtils;

public class DateEndProcesserService extends IntentService {

    public DateEndProcesserService() {
        super("DateEndProcesserService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        AppPrefs settings = AppPrefs.getInstance(this.getApplicationContext());
        // Reads the stored timer, which defaults to now, and adds 86,400,000 ms (one day) on every
        // run; that product fits in an int, so the arithmetic does not overflow.
        settings.setTimerServer(settings.getTimerServer(Calendar.getInstance().getTimeInMillis()) + (24 * 60 * 60 * 1000));

        long currentTime = Calendar.getInstance().getTimeInMillis();

        boolean LOGIN_THAILAND_PENDING = false;
        if (settings.getAccountLocation(0) == 3) {
            LOGIN_THAILAND_PENDING = true;
        }
        if (settings.getDateEnd(-1) != -1) {
            // The account counts as valid only while now is at or before the end date and
            // User_dang_ky_voi_so_khac is false; if either test fails, control goes to the expiry
            // branch.
            if (currentTime <= settings.getDateEnd(0) && !settings.prefs.getBoolean("User_dang_ky_voi_so_khac", false)) {
                settings.setExperied(false);
                // Integer division gives whole days, and the increment rounds up unless the result
                // is zero: 3.5 days gives 3, then 4, while 0.5 days gives 0 and stays 0.
                AppUtils.remainingDays = ((settings.getDateEnd(0) - currentTime) / (24 * 60 * 60 * 1000));
                if (AppUtils.remainingDays != 0)
                    AppUtils.remainingDays++;

                if (settings.isActive(false) == true
                        && (settings.prefs.getString("HavePhoneNumber", "").length() > 0)
                        && (settings.prefs.getString("MD5Pass", "").length() > 0)) {

                    // open extension popup
                    if (AppUtils.remainingDays < 7) {
                        // Under 7 days, and likewise above 30 in the final else, all three popup
                        // flags are cleared, so no popup is shown and the next band starts afresh.
                        settings.setShowExtensionPopup(false);
                        settings.setChangeExtensionTime(false);
                        settings.setExtensionOk(false);
                    } else if (AppUtils.remainingDays < 10) {
                        // Bands 7-9, 10-20, 21-25 and 26-30 each allow one popup. The shown flag
                        // blocks a repeat inside a band. changeExtensionTime is set on entering
                        // 21-25 and 7-9 and cleared on entering 10-20, and each flip also clears
                        // the shown flag. For example, moving from 22 days to 18 finds it true,
                        // sets it false and lets the popup show again.
                        if (settings.isChangeExtensionTime(false) == false) {
                            settings.setChangeExtensionTime(true);
                            settings.setShowExtensionPopup(false);
                        }
                        if (settings.isShowExtensionPopup(false) == false
                                && settings.isExtensionOk(false) == false) {
                            // A service context has no task of its own, so FLAG_ACTIVITY_NEW_TASK
                            // is needed to start the popup activity from here.
                            Intent intentExtension = new Intent(getApplicationContext(),
                                    GiaHanBMSPopupActivity.class);
                            intentExtension.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            intentExtension.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentExtension);
                            settings.setShowExtensionPopup(true);
                        }
                    } else if (AppUtils.remainingDays <= 20) {
                        if (settings.isChangeExtensionTime(false) == true) {
                            settings.setChangeExtensionTime(false);
                            settings.setShowExtensionPopup(false);
                        }
                        if (settings.isShowExtensionPopup(false) == false
                                && settings.isExtensionOk(false) == false) {
                            Intent intentExtension = new Intent(getApplicationContext(),
                                    GiaHanBMSPopupActivity.class);
                            intentExtension.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            intentExtension.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentExtension);
                            settings.setShowExtensionPopup(true);
                        }
                    } else if (AppUtils.remainingDays <= 25) {
                        if (settings.isChangeExtensionTime(false) == false) {
                            settings.setChangeExtensionTime(true);
                            settings.setShowExtensionPopup(false);
                        }
                        if (settings.isShowExtensionPopup(false) == false
                                && settings.isExtensionOk(false) == false) {
                            Intent intentExtension = new Intent(getApplicationContext(),
                                    GiaHanBMSPopupActivity.class);
                            intentExtension.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            intentExtension.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentExtension);
                            settings.setShowExtensionPopup(true);
                        }
                    } else if (AppUtils.remainingDays <= 30) {
                        if (settings.isShowExtensionPopup(false) == false
                                && settings.isExtensionOk(false) == false) {
                            Intent intentExtension = new Intent(getApplicationContext(),
                                    GiaHanBMSPopupActivity.class);
                            intentExtension.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            intentExtension.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentExtension);
                            settings.setShowExtensionPopup(true);
                        }
                    } else {
                        settings.setShowExtensionPopup(false);
                        settings.setChangeExtensionTime(false);
                        settings.setExtensionOk(false);
                    }
                }

            } else {
                // This reduces to "not location 3, or not renewed", so only a renewed location-3
                // account escapes expiry. Its end date gains 30 days (2,592,000,000 ms) each time
                // this branch runs.
                if ((!LOGIN_THAILAND_PENDING) ||
                        (LOGIN_THAILAND_PENDING && !settings.isRenewedThailand(false))) {
                    settings.setExperied(true);
                    settings.setUserBeginExpiredTime(System.currentTimeMillis());
                    AppUtils.remainingDays = 0;
                } else {
                    settings.setDateEnd(settings.getDateEnd(0) + (1000L * 60 * 60 * 24 * 30));
                    AppUtils.remainingDays = 30;
                    settings.setExperied(false);
                }
            }

            // Runs whenever an end date is stored, after both branches above. If more than 30 days
            // have passed since the stored SMS renewal time (0 when absent, so the first check
            // always qualifies), it stores now and extends the end date by 30 days.
            if (settings.isViettelSmsFlag(false)) {
                long isViettelSMSRenew = currentTime - settings.prefs.getLong("VIETTEL_SMS_DATE_RENEW", 0);
                long oneMonth = 1000L * 60 * 60 * 24 * 30;
                if (isViettelSMSRenew > oneMonth) {
                    settings.prefs.edit().putLong("VIETTEL_SMS_DATE_RENEW", currentTime).commit();
                    //gia han them ngay
                    settings.setDateEnd(settings.getDateEnd(0) + (1000L * 60 * 60 * 24 * 30));
                    AppUtils.remainingDays = AppUtils.remainingDays + 30;
                    settings.setExperied(false);
                }
            }
        }

        // Runs after all the expiry logic above, so a full activation clears any expired state set
        // there.
        if (settings.isFullActive(false)) {
            settings.setActive(true);
            settings.setExperied(false);
        }

        long currentTimeToBackup = System.currentTimeMillis();
        // With no stored backup time the default is now and the difference is about zero. No
        // reminder appears until a stored backup time is more than 30 days (2,592,000,000 ms) old.
        long lastTimeBackupAutomatic = settings.prefs.getLong("last_time_backup",
                System.currentTimeMillis());
        // neu lon hon 30 ngay -> nhac backup
        if ((currentTimeToBackup - lastTimeBackupAutomatic) > (60 * 1000L * 60 * 24 * 30)) {

            Intent startIntent = new Intent(getApplicationContext(), BMSActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    startIntent, PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_UPDATE_CURRENT);
            AppPrefs.getInstance(getApplicationContext()).prefs.edit()
                    .putBoolean("CAN_SHOW_BACKUP", true).commit();
            Notification noti;
            // On API 21 and later the builder adds a silent channel, minimum priority and secret
            // lock-screen visibility; older versions get only title, text, icon and intent.
            if (Build.VERSION.SDK_INT >= 21) {
                noti = new android.support.v4.app.NotificationCompat.Builder(this.getApplicationContext())
                        .setContentTitle(this.getString(R.string.title))
                        .setContentText(this.getString(R.string.backup_remind))
                        .setSmallIcon(R.drawable.ic_notify_small)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setChannelId("bms_notification_channel_silent")
                        .setAutoCancel(true)
                        .setVisibility(Notification.VISIBILITY_SECRET)
                        .setContentIntent(pIntent).build();
            } else {
                noti = new android.support.v4.app.NotificationCompat.Builder(this.getApplicationContext())
                        .setContentTitle(this.getString(R.string.title))
                        .setContentText(this.getString(R.string.backup_remind))
                        .setSmallIcon(R.drawable.ic_notify_small).setContentIntent(pIntent).build();

            }

            RemoteViews contentView = new RemoteViews(this.getApplicationContext()
                    .getPackageName(), R.layout.notify);
            contentView.setImageViewResource(R.id.imagenotify, R.drawable.icon_bms_notify);
            contentView.setTextViewText(R.id.texttitnotify, getString(R.string.title));
            contentView.setTextViewText(R.id.textnotify, getString(R.string.backup_remind));

            // The custom layout is assigned after build() and takes the place of the standard
            // content layout.
            noti.contentView = contentView;

            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            noti.contentIntent = pIntent;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1411 is also the id AntiSpamService uses for its foreground notification, and
            // posting with it replaces whichever notification of this app currently holds that id.
            notificationManager.notify(1411, noti);
            AppUtils.statusText = getString(R.string.version);
            AppUtils.updateWidget(getApplicationContext(), BMSActivity.class);
            settings.setLastTimeBackup(System.currentTimeMillis());
        }
    }

}
