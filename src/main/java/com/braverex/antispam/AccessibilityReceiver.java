/*
 * Shows the default SMS app for a moment and then returns to the home screen, but only while a
 * stored new-SMS flag is set and the home screen is the current accessibility package. onReceive
 * checks the flag, then a worker thread waits five seconds, checks both conditions again, clears
 * the flag and calls launchSmsThenHome, which checks the package once more before starting the two
 * activities.
 */
package com.braverex.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Telephony;

import unnamed.AppPrefs;
import unnamed.AppUtils;

/**
 * When the new-SMS flag is set and the current accessibility package is the home screen,
 * briefly opens the default SMS app and then returns to the home screen.
 */

public class AccessibilityReceiver extends BroadcastReceiver {
    /**
     * Set to false by the worker thread after a package mismatch or after launching; the return at
     * the second flag check leaves it unchanged.
     */
    public static boolean isProcessing;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Nothing is done below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        AppPrefs bPrefs = AppPrefs.getInstance(context);
        boolean isCall = bPrefs.prefs.getBoolean("KEY_IS_HAVE_NEW_SMS", false);
        if (!isCall) {
            return;
        }

        // The work runs on its own thread because it sleeps for five seconds, and onReceive must
        // return quickly.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The check runs after the delay, so the SMS app is only shown if the user is
                // still on the home screen five seconds after the broadcast.
                String currentPackage = AppPrefs.getInstance(context).getCurrentAccessibilityPackage();
                String homePackage = AppUtils.getDefaultHomePackage(context);
                if (!(currentPackage.equals(homePackage))) {
                    AccessibilityReceiver.isProcessing = false;
                    return;
                }

                // The flag is read again because it may have been cleared during the five-second
                // wait.
                boolean isCall = AppPrefs.getInstance(context).prefs.getBoolean("KEY_IS_HAVE_NEW_SMS", false);
                if (!isCall) {
                    return;
                }

                // commit writes synchronously, so the flag is already false before the launch
                // begins.
                AppPrefs.getInstance(context).prefs.edit().putBoolean("KEY_IS_HAVE_NEW_SMS", false).commit();
                launchSmsThenHome(context);
                AccessibilityReceiver.isProcessing = false;
            }
        });
        thread.start();
    }

    /**
     * Repeats the home-package check itself, so it is a no-op when called while another app is in
     * front.
     */
    public static void launchSmsThenHome(Context context) {
        String currentPackage = AppPrefs.getInstance(context).getCurrentAccessibilityPackage();
        String homePackage = AppUtils.getDefaultHomePackage(context);
        if (!(currentPackage.equals(homePackage))) {
            // Do nothing
        } else {
            try {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // From KitKat on, the intent is limited to the default SMS package.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String myPackageName = Telephony.Sms.getDefaultSmsPackage(context);
                    smsIntent.setPackage(myPackageName);
                }
                context.getApplicationContext().startActivity(smsIntent);

                // Pauses 150 ms between starting the SMS app and bringing the home screen back.
                SystemClock.sleep(150);

                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                PackageManager localPackageManager = context.getPackageManager();
                // If no home activity resolves, the null result throws; the catch below absorbs it
                // and nothing further is launched.
                ResolveInfo localResolveInfo = localPackageManager.resolveActivity(home,
                        PackageManager.MATCH_DEFAULT_ONLY);
                home.setClassName(localResolveInfo.activityInfo.packageName,
                        localResolveInfo.activityInfo.name);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.getApplicationContext().startActivity(home);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
