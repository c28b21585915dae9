/*
 * Handles queued intents on a worker thread and acts only on the task name UPDATE_MAC_ADRRESS. It
 * URL-encodes the stored HavePhoneNumber and MD5Pass values with a device id, posts them to a
 * server, parses the reply into key/value pairs and sends an outcome string to ResultHandler. The
 * handler turns failures into a countdown kept in shared preferences. It marks the update
 * completed on success, or once the countdown reaches zero. Intents with any other task name do
 * nothing.
 */
package com.braverex.core;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ResultPair;
import unnamed.ServerUrls;
import unnamed.UrlBuilder;

public class CustomTaskService extends IntentService {

    /**
     * Created in a field initializer, so the Handler binds to the Looper of the thread that
     * constructs the service, which the framework does on the main thread; messages sent from
     * onHandleIntent are handled there.
     */
    public ResultHandler resultHandler = new ResultHandler(this);

    public CustomTaskService() {
        super("CustomTaskService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        taskName = intent.getStringExtra("TASK_NAME");

        settings = AppPrefs.getInstance(this.getApplicationContext());
        if (taskName != null && taskName.equals("UPDATE_MAC_ADRRESS")) {
            String deviceId = AppUtils.getMacAddress2(getApplicationContext());
            try {

                String username = "";
                String pass = "";
                String type = "";
                String value = "";

                String data = "";
                try {
                    // The fields are joined as username, pass, type (always 1) and value. UTF-8 is
                    // a charset every Java platform must support, so the catch is not expected to
                    // run; if it did, data would stay empty because it is only assigned after all
                    // four parts.
                    username = "username=" + URLEncoder.encode(settings.prefs.getString("HavePhoneNumber", ""), "utf-8");
                    pass = "&pass=" + URLEncoder.encode(settings.prefs.getString("MD5Pass", ""), "utf-8");
                    type = "&type=" + URLEncoder.encode(String.valueOf(1), "utf-8");
                    value = "&value=" + URLEncoder.encode(deviceId, "utf-8");
                    data = username + pass + type + value;
                } catch (UnsupportedEncodingException e) {
                    AppUtils.writeAntiSpamLog(e.getLocalizedMessage());
                }

                if (ServerUrls.updateMacAddressUrl == null) {
                    ServerUrls.updateMacAddressUrl = UrlBuilder.processText("");
                }

                // ResultHandler receives "-1" when there is no reply, no parsable pair or no
                // result key; otherwise it receives the value of each result line.
                String result = AppUtils.postEncryptedRequest(getApplicationContext(), ServerUrls.updateMacAddressUrl, data);
                String value_deviceId = null;
                if (result == null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    value_deviceId = "-1";
                    bundle.putCharSequence("data", value_deviceId);
                    message.setData(bundle);
                    resultHandler.sendMessage(message);
                } else {
                    List<ResultPair> list = parseResponse(result);
                    if (list.isEmpty()) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        value_deviceId = "-1";
                        bundle.putCharSequence("data", value_deviceId);
                        message.setData(bundle);
                        resultHandler.sendMessage(message);
                    } else {
                        boolean created = false;
                        // Each pair whose key equals result, ignoring case, sends its own message,
                        // so a reply with two result lines is handled twice.
                        for (int i = 0; i < list.size(); i++) {
                            ResultPair resultPair = list.get(i);
                            if ("result".equalsIgnoreCase(resultPair.key)) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putCharSequence("data", resultPair.value);
                                message.setData(bundle);
                                resultHandler.sendMessage(message);
                                created = true;
                            }
                        }
                        if (!created) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            value_deviceId = "-1";
                            bundle.putCharSequence("data", value_deviceId);
                            message.setData(bundle);
                            resultHandler.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the reply into lines and keeps only lines that split into exactly two colon-separated
     * tokens. StringTokenizer skips empty tokens, so "result:1" gives (result, 1) and "a::b" gives
     * (a, b). "t:12:30", with three tokens, and ":x", with one, are dropped.
     */
    public final List<ResultPair> parseResponse(java.lang.String response) {
        List<ResultPair> results = new ArrayList<>();
        StringTokenizer lines = new StringTokenizer(response, "\n");
        while (lines.hasMoreElements()) {
            String nextToken = lines.nextToken();
            StringTokenizer values = new StringTokenizer(nextToken, ":");
            ResultPair entry = null;
            if (values.countTokens() == 2) {
                entry = new ResultPair(values.nextToken(), values.nextToken());
            }
            if (entry != null) {
                results.add(entry);
            }
        }
        return results;
    }

    public String taskName = "";
    public AppPrefs settings;
    public SharedPreferences.Editor editor;


    public static class ResultHandler extends Handler {

        /**
         * The weak reference keeps a queued message from holding the service reachable; once the
         * service has been collected, handleMessage does nothing.
         */
        public final WeakReference<CustomTaskService> serviceRef;

        public ResultHandler(CustomTaskService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            CustomTaskService service = serviceRef.get();
            if (service != null) {
                // "-1" and "0" count down the remaining attempts, "1" marks the update as done
                Bundle data = message.getData();
                String value = data.getString("data");
                if ("-1".equals(value) && service.taskName.equals("UPDATE_MAC_ADRRESS")) {
                    // The counter defaults to 3 and drops on each failure: 3, 2, 1, then 0. The
                    // fourth failure finds 0 and marks the update completed, and since nothing
                    // here resets the counter, later failures also find 0.
                    int count = service.settings.prefs.getInt("UPDATE_MAC_ADDRESS_COMPLETED_COUNTER", 3);
                    if (count == 0) {
                        service.settings.setUpdateMacAddressCompleted(true);
                    } else {
                        service.settings.prefs.edit().putInt("UPDATE_MAC_ADDRESS_COMPLETED_COUNTER", (count - 1)).commit();
                    }
                }
                if ("0".equals(value) && service.taskName.equals("UPDATE_MAC_ADRRESS")) {
                    int count = service.settings.prefs.getInt("UPDATE_MAC_ADDRESS_COMPLETED_COUNTER", 3);

                    if (count == 0) {
                        service.settings.setUpdateMacAddressCompleted(true);
                        if (service.editor != null) {
                            service.editor.commit();
                        }
                    } else {
                        service.settings.prefs.edit().putInt("UPDATE_MAC_ADDRESS_COMPLETED_COUNTER", (count - 1)).commit();
                    }
                }
                // Success marks the update completed at once, whatever the counter holds.
                if ("1".equals(value) && service.taskName.equals("UPDATE_MAC_ADRRESS")) {
                    service.settings.setUpdateMacAddressCompleted(true);
                }
            }
        }
    }
}
