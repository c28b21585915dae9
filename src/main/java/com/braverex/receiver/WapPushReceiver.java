package com.braverex.receiver;

/**
 * SmsReceiver under the WAP_PUSH_DELIVER entry that a default SMS app must have: Android requires
 * that entry to carry BROADCAST_WAP_PUSH, while SMS_DELIVER carries BROADCAST_SMS, so one class
 * cannot hold both. SmsReceiver leaves MMS notifications alone.
 */
public class WapPushReceiver extends SmsReceiver {
}
