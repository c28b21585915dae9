package com.braverex.sms;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;

import com.braverex.receiver.SendingBroadcastReceiver;

import java.util.ArrayList;

import unnamed.AppUtils;

/**
 * Sends one SMS: the number in the extra "phone number", the text in "content". The radio's
 * result of each part goes to SendingBroadcastReceiver.
 */
public class SendSMSService extends IntentService {

    public SendSMSService() {
        super("SendSMSService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String phoneNumber = intent.getStringExtra("phone number");
        String content = intent.getStringExtra("content");
        if (phoneNumber == null || phoneNumber.length() == 0 || content == null) {
            return;
        }
        PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, SendingBroadcastReceiver.class),
                Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(content);
            if (parts.size() > 1) {
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                for (int i = 0; i < parts.size(); i++) {
                    sentIntents.add(sentIntent);
                }
                smsManager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, null);
            } else {
                smsManager.sendTextMessage(phoneNumber, null, content, sentIntent, null);
            }
        } catch (Exception e) {
            AppUtils.writeAntiSpamLog("SendSMSService: " + e.getLocalizedMessage());
        }
    }
}
