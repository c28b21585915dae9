/*
 * Parses incoming SMS broadcasts into messages, hands each one to SmsFilter for handling and
 * saving, and rebroadcasts its sender and text. Multi-part messages are joined by sender. The
 * static last sender, body and time let a repeat of the same message within 9 seconds be ignored,
 * even across broadcasts. Any exception is logged and ends handling of that broadcast.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import unnamed.AppPrefs;
import unnamed.PermissionUtils;
import unnamed.SmsFilter;

public class SmsReceiver extends BroadcastReceiver {
    public static long lastReceivedTime;
    public static String sender, body, pendingText, lastSender = "", lastBody = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without the required permissions nothing is read.
        if(!PermissionUtils.hasRequiredPermissions(context, false)){
            return;
        }

        AppPrefs
                .getInstance(context);

        SmsMessage[] msgs = null;
        try {


            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            String type = intent.getType();
            if (action == null) {
                return;
            }
            // Every WAP push ends up ignored: a non-MMS type returns here, the MMS type returns
            // below, and a missing type fails the action check.
            if (action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
                if (type != null && !type.equals("application/vnd.wap.mms-message")) {
                    return;
                }
            }

            if(type != null && type.equals("application/vnd.wap.mms-message")){
                return;
            }



            if ((bundle == null)
                    || (!action.equals("android.provider.Telephony.SMS_RECEIVED")) && !action.equals("bkav.btalk.SMS_RECEIVED_ACTION")
                    && !action.equals("android.provider.Telephony.SMS_DELIVER"))
                return;
            // On KitKat and later the custom action is ignored, leaving the two platform actions
            // to deliver messages.
            if (action.equals("bkav.btalk.SMS_RECEIVED_ACTION") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return;
            }
            // The standard "pdus" extra holds one byte array per message part.
            Object[] pdus = (Object[]) bundle.get("pdus");

            if (pdus != null)
                msgs = new SmsMessage[pdus.length];
            sender = "";
            if (pdus != null) {
                for (int i = 0; i < pdus.length; i++) {
                    msgs[i] = SmsMessage
                            .createFromPdu((byte[]) pdus[i]);
                }
            }


            if (pdus != null)
                for (int i = 0; i < pdus.length; i++) {
                    sender = msgs[i].getOriginatingAddress();
                    body = "";

                    // Join consecutive parts from the same sender into one message
                    while (i < pdus.length
                            && (sender == null || sender
                            .equals(msgs[i]
                                    .getOriginatingAddress()))) {
                        body += msgs[i].getMessageBody();
                        i++;

                    }
                    i--;
                    // A duplicate returns rather than skipping ahead, so any later parts of this
                    // broadcast are not handled either.
                    if (body.equals(lastBody) && TextUtils.equals(sender, lastSender) && System.currentTimeMillis() - lastReceivedTime < 9000L)
                        return;
                    lastReceivedTime = System.currentTimeMillis();
                    lastSender = sender;
                    lastBody = body;

                    // Filtering runs before saving, because its result is passed straight to
                    // saveDeliveredSms.
                    int abortBroadcast = SmsFilter.handleSms(context, sender, body);

                    SmsFilter.saveDeliveredSms(context, intent, abortBroadcast);

                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("phoneNo", sender);
                    infoBundle.putString("content", body);

                    // Every handled message is rebroadcast with phoneNo and content extras,
                    // whatever handleSms returned.
                    Intent receivedSmsIntent = new Intent("bkav.antispam.action.SMS_RECEIVED");
                    receivedSmsIntent.putExtras(infoBundle);
                    context.sendBroadcast(receivedSmsIntent);

                }
        } catch (Exception e) {
            Log.e("SmsReceiver", "Failed to handle received SMS", e);
        }
    }
}
