/*
 * Sets up process-wide state when the app process starts. It stores the application context in a
 * static field, resets several logging flags in shared preferences, and starts a worker thread
 * that loads filter data and registers contact observers. Meanwhile the main thread registers a
 * screen-state receiver, may install a global crash logger, starts connectivity monitoring and
 * hooks memory-trim callbacks that end the login session. Values the worker fills in stay unset
 * until that thread finishes, even after onCreate has returned.
 */
package com.braverex.core;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.ContactsContract;

import com.braverex.antispam.R;
import com.braverex.receiver.ConnectivityReceiver;
import com.braverex.receiver.ScreenChangeReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import unnamed.AppPrefs;
import unnamed.AppStartup;
import unnamed.AppUtils;
import unnamed.CallFilter;
import unnamed.ConnectivityMonitor;
import unnamed.ContactProviderObserver;
import unnamed.ContentChangeObserver;
import unnamed.Logger;
import unnamed.UrlBuilder;

public class AntiSpamApplication extends Application {
    /**
     * Null until the first onCreate assigns it, which happens before the worker thread that reads
     * it is started.
     */
    public static Context appContext = null;
    /**
     * Null until the worker thread started in onCreate finishes loadBrandNames, and the empty
     * string if the raw resource could not be read.
     */
    public static String brandNames;
    public static boolean loaded;
    public MemoryCallbacks memoryCallbacks;

    /**
     * Writes one log entry made of a fixed prefix, the localized message, the plain message and
     * the full stack trace; a null throwable gets a fixed text instead.
     */
    public void logUncaughtException(Throwable e) {
        if (e != null) {
            String stackTrace;
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            // The trace goes through the PrintWriter into the StringWriter, and flushing makes
            // sure all of it is there before toString reads it.
            printWriter.flush();
            stackTrace = "UncaughtException::" + e.getLocalizedMessage() + e.getMessage() + stringWriter.toString();
            AppUtils.writeAntiSpamLog(stackTrace);
        } else {
            AppUtils.writeAntiSpamLog("UncaughtException:: khong ro loai ");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (appContext == null) {
            appContext = getApplicationContext();
        }
        // Runs on every process start, so the backup, call, SMS, setup and general log flags begin
        // false each time; commit writes each one synchronously before the next line runs.
        AppPrefs.getInstance(this.getApplicationContext()).setBuildBackupLog(false);
        AppPrefs.getInstance(this.getApplicationContext()).prefs.edit().putBoolean("build_call_log", false).commit();
        AppPrefs.getInstance(this.getApplicationContext()).prefs.edit().putBoolean("build_sms_log", false).commit();
        AppPrefs.getInstance(this.getApplicationContext()).prefs.edit().putBoolean("build_setup_log", false).commit();
        AppPrefs.getInstance(this.getApplicationContext()).prefs.edit().putBoolean("build_log", false).commit();

        // Reading the raw resource and registering content observers happen off the main thread;
        // any exception in this block is only logged, so the rest of onCreate carries on
        // regardless.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AntiSpamApplication.loadBrandNames(AntiSpamApplication.this.getApplicationContext());
                    ContentChangeObserver contentChangeObserver = new ContentChangeObserver(appContext);
                    appContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                            contentChangeObserver);
                    Context context = appContext;
                    // Reuses a ContactProviderObserver already held in the static instance field
                    // and creates one only when none exists.
                    if (ContactProviderObserver.instance == null) {
                        ContactProviderObserver.instance = new ContactProviderObserver(context);
                    }
                    ContactProviderObserver contactProviderObserver = ContactProviderObserver.instance;
                    if (contactProviderObserver != null) {
                        // The true argument also delivers changes for URIs below this contacts
                        // path, not only for the path itself.
                        appContext.getContentResolver().registerContentObserver(
                                Uri.parse("content://bkav.bpb.contentprovider.contact/contacts"), true,
                                contactProviderObserver);
                    }
                } catch (Exception e) {
                    Logger.logException(e, Logger.message("BMS_LOG::AntiSpamApplication::onCreate()::error = "));
                }
            }
        });
        thread.start();

        AppStartup.start();
        // Broadcast nhan thong tin man hinh
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on/off broadcasts reach only receivers registered at runtime, so this receiver is
        // registered here rather than in the manifest.
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(new ScreenChangeReceiver(), intentFilter);

        // The handler installed here only writes the log entry; it does not pass the throwable on
        // to the handler that was the default before.
        if (AppPrefs.getInstance(getApplicationContext()).isBuildLog(false)) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    logUncaughtException(ex);
                }
            });
        }
        // The shared monitor is created once per process and then started with a new
        // ConnectivityReceiver.
        if (ConnectivityMonitor.instance == null) {
            ConnectivityMonitor.instance = new ConnectivityMonitor();
        }
        ConnectivityMonitor.instance.startMonitoring(this.getApplicationContext(), new ConnectivityReceiver());
        memoryCallbacks = new MemoryCallbacks();
        registerComponentCallbacks(memoryCallbacks);
    }

    /**
     * Loads time rules through a new CallFilter first. It then reads the whole brand_names raw
     * resource, decodes it with the platform default charset and passes it through
     * UrlBuilder.processText; on IOException brandNames becomes the empty string.
     */
    public static void loadBrandNames(Context context) {
        new CallFilter().loadTimeRules(context);
        InputStream fin = context.getResources().openRawResource(R.raw.brand_names);
        try {
            // The buffer is sized from available(), the byte count the stream reports as readable
            // without blocking, and a single read call fills it.
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            brandNames = new String(buffer);
            brandNames = UrlBuilder.processText(brandNames);
        } catch (IOException e) {
            brandNames = "";
        }
    }

    /**
     * Clears the login session when the app UI is hidden.
     */
    public class MemoryCallbacks implements ComponentCallbacks2 {

        @Override
        public void onTrimMemory(int level) {
            // Only the exact UI_HIDDEN level acts; other trim levels such as
            // TRIM_MEMORY_BACKGROUND leave the session as it is.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                // Xoa session BMS App
                AppPrefs.getInstance(getApplicationContext()).setLoginOk(0);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }
    }

}
