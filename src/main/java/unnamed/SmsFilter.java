package unnamed;

import com.braverex.antispam.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Base64;

import java.util.Calendar;

/**
 * The SMS counterpart of CallBlockUtils: decides whether an incoming message is spam, records a
 * blocked one (diary, report, notification) and stores a message that is let through when this
 * app is the default SMS app.
 *
 * Rule ids kept in the diary's blocktype column (SpamDiaryActivity reports a restore as "7" + id):
 * 1 black list, 2 blocked word, 3 unknown sender, 4 time rule (private mode), 11 rule list from
 * the server, 13 a server-rule match while the licence is expired (not blocked).
 */
public class SmsFilter {

    /**
     * @return 1 when the message is blocked, 0 when it is let through
     */
    public static int handleSms(Context context, String sender, String body) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        AntiSpamDatabase database = AntiSpamDatabase.getInstance(context);
        database.ensureDatabase();
        CallFilter cf = new CallFilter();

        if (CallFilter.isInServerWhiteList(context, sender)) {
            return 0;
        }
        // Long numbers are normalized for the list checks; the diary keeps the sender as received
        String checkedNumber = sender;
        if (sender.length() > 8) {
            checkedNumber = AppUtils.normalizePhoneNumber(context, sender);
        }
        // white list, and numbers the user has called or texted (or restored from the diary)
        if (cf.isInNhcWhitelist(context, checkedNumber) || database.isDoNotSpam(sender)) {
            return 0;
        }
        // type_block bit 1 is SMS
        if (database.isSpamNumber(sender, 1)) {
            blockSms(context, sender, body, 1, prefs.isBlackListShowNotification());
            return 1;
        }

        boolean inContact = cf.isInContactPhoneList(context, checkedNumber);
        if (database.isBlockedContent(body) && !(inContact && prefs.isExceptBlockContact())) {
            blockSms(context, sender, body, 2, prefs.isContentBlockShowNotification());
            return 1;
        }
        // "blukc" bit 2 blocks SMS from senders outside the contacts; brand-name senders pass
        if ((prefs.getBlukc() & 2) > 0 && !inContact && !cf.isBrandName(context, sender, body)) {
            blockSms(context, sender, body, 3, true);
            return 1;
        }

        if (CallFilter.timeRules != null) {
            for (TimeRule tr : CallFilter.timeRules) {
                // types 1 and 2 spare the contacts, 3 and 4 apply to everyone; disabled rules are negative
                if (((tr.actionType == 1 || tr.actionType == 2) && !inContact)
                        || tr.actionType == 3 || tr.actionType == 4) {
                    if (cf.isWithinTime(context, tr.days, tr.startTime, tr.endTime, tr.actionType)) {
                        SmsRecord.Builder builder = new SmsRecord.Builder(3, sender,
                                Calendar.getInstance().getTimeInMillis());
                        builder.rawBody = encodeBody(body);
                        builder.status = 4;
                        database.insertDiary(builder.build());
                        SpamRuleManager.scheduleRuleAlarm(context, 2, tr);
                        return 1;
                    }
                }
            }
        }

        if (!inContact && SpamRuleManager.isBlockedSms(context, sender, body)) {
            // the server's rule lists block only while the licence runs; an expired licence
            // records the match with the buy button and lets the message through
            if (prefs.isExperied(false)) {
                SmsRecord.Builder builder = new SmsRecord.Builder(1, sender,
                        Calendar.getInstance().getTimeInMillis());
                builder.rawBody = encodeBody(body);
                builder.status = 13;
                database.insertDiary(builder.build());
                return 0;
            }
            blockSms(context, sender, body, 11, true);
            return 1;
        }
        return 0;
    }

    private static void blockSms(Context context, String sender, String body, int rule, boolean notify) {
        AntiSpamDatabase database = AntiSpamDatabase.getInstance(context);
        database.addReport(1, rule, sender);
        SmsRecord.Builder builder = new SmsRecord.Builder(1, sender, Calendar.getInstance().getTimeInMillis());
        builder.rawBody = encodeBody(body);
        builder.status = rule;
        long id = database.insertDiary(builder.build());
        if (id > -1) {
            SpamRuleManager.pendingAlarmCount++;
            if (notify) {
                SpamRuleManager.showSpamNotification(context, context.getString(R.string.title),
                        context.getString(R.string.thereAre) + SpamRuleManager.pendingAlarmCount
                                + context.getString(R.string.message) + ", " + SpamRuleManager.pendingBlockCount
                                + " " + context.getString(R.string.aCallBlocking));
            }
        }
    }

    /**
     * The diary keeps bodies as "b@s3" + Base64, the form SmsRecord decodes.
     */
    private static String encodeBody(String body) {
        return "b@s3" + Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Only the default SMS app receives SMS_DELIVER, and it alone writes the SMS provider: a
     * message that is let through goes to the inbox, a blocked one stays only in the diary.
     * Other actions leave the provider to the default SMS app.
     */
    public static void saveDeliveredSms(Context context, Intent intent, int abortBroadcast) {
        if (abortBroadcast != 0 || !Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        StringBuilder body = new StringBuilder();
        for (SmsMessage msg : msgs) {
            body.append(msg.getMessageBody());
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, msgs[0].getOriginatingAddress());
        values.put(Telephony.Sms.BODY, body.toString());
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.DATE_SENT, msgs[0].getTimestampMillis());
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.SEEN, 0);
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }
}
