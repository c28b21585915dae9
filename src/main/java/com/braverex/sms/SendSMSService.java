package com.braverex.sms;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import com.braverex.receiver.SendingBroadcastReceiver;

/**
 * Sends one SMS: the number in the extra "phone number", the text in "content". The radio's
 * result goes to SendingBroadcastReceiver.
 */
public class SendSMSService extends IntentService {

    public SendSMSService() {
        super("SendSMSService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String phoneNumber = intent.getStringExtra("phone number");
        String content = intent.getStringExtra("content");
        // a quick reply to a call, asked of the default SMS app: smsto:<number>, the text in EXTRA_TEXT
        if ("android.intent.action.RESPOND_VIA_MESSAGE".equals(intent.getAction()) && intent.getData() != null) {
            phoneNumber = intent.getData().getSchemeSpecificPart();
            content = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (content == null) {
                // no text given: nothing to send
                return;
            }
        }
        PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, SendingBroadcastReceiver.class),
                0);
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, content, sentIntent, null);
    }
}
