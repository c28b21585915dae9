package com.braverex.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.braverex.antispam.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.PhoneReportTask;
import unnamed.ResultPair;
import unnamed.ServerConfigUpdater;
import unnamed.ServerRegisterTask;
import unnamed.ServerUrls;
import unnamed.SmsBackupUtils;
import unnamed.UrlBuilder;

/**
 * The network work ConnectivityReceiver starts when the network is back and the 6 or 12 hours have
 * passed: the server's config and white list, the version report, and the device registration until
 * the server accepts it.
 */
public class NetworkTimerProcesser extends IntentService {

    /** The registration type to send again; 0 when none is pending. */
    public static int pendingRegisterType = 0;

    public AppPrefs settings;

    public NetworkTimerProcesser() {
        super("NetworkTimerProcesser");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        settings = AppPrefs.getInstance(getApplicationContext());
        new ServerConfigUpdater(this).run();
        if (!settings.prefs.getBoolean("reportVersion", false)) {
            new PhoneReportTask(this).run();
        }
        if (pendingRegisterType == 0 && !settings.prefs.getBoolean("REGISTER_DEVICE_COMPLETED", false)
                && settings.prefs.getString("HavePhoneNumber", "").length() > 0) {
            // the first registration, with the type PhoneVerifyThread sends with the imei
            pendingRegisterType = 2;
        }
        if (pendingRegisterType != 0) {
            new ServerRegisterTask(AppUtils.getImei(this), settings.prefs.getString("HavePhoneNumber", ""),
                    pendingRegisterType, getApplicationContext()).run();
        }
        if (!settings.prefs.getBoolean("UPDATE_MAC_ADDRESS_COMPLETED", false)
                && settings.prefs.getString("HavePhoneNumber", "").length() > 0) {
            startService(new Intent(this, CustomTaskService.class).putExtra("TASK_NAME", "UPDATE_MAC_ADRRESS"));
        }
    }

    /** The server names its newest version; a newer one is noted as SettingFragment.checkVersion does. */
    public void checkVersion(String serverVersion) {
        if (AppUtils.compareVersions(serverVersion.trim(), getString(R.string.versionC)) > 0) {
            AppUtils.serverReachable = true;
        }
    }

    public static List<ResultPair> parseResponse(String response) {
        return SmsBackupUtils.parseEntries(response);
    }

    public static List<ResultPair> parseResultPairs(String response) {
        return SmsBackupUtils.parseEntries(response);
    }

    /** Asks the server for the current sale-off text that the licence screens show. */
    public static void fetchSaleOff() {
        final Context context = AntiSpamApplication.appContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppPrefs appPrefs = AppPrefs.getInstance(context);
                String query;
                try {
                    query = "username=" + URLEncoder.encode(appPrefs.prefs.getString("HavePhoneNumber", ""), "utf-8")
                            + "&saleoff=1";
                } catch (UnsupportedEncodingException e) {
                    return;
                }
                if (ServerUrls.configUrl == null) {
                    ServerUrls.configUrl = UrlBuilder.buildUrl("");
                }
                String result = AppUtils.postHttp(ServerUrls.configUrl, query);
                if (result == null) {
                    return;
                }
                for (ResultPair pair : parseResponse(result)) {
                    if ("saleoff".equalsIgnoreCase(pair.key)) {
                        appPrefs.prefs.edit().putString("BKAV_SALEOFF_POPUP", pair.value).commit();
                    }
                }
            }
        }).start();
    }
}
