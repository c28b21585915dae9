package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;

import com.braverex.receiver.SmsReceiver;

/**
 * Reacts to change notifications on the SMS content and runs onChange on the thread of the handler
 * given to the constructor.
 */
public class SmsObserver extends ContentObserver {

    public Context context;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // While a restore is running, changes are ignored entirely, and even super.onChange is
        // skipped. This keeps rows written by the restore from being processed.
        if(!SmsBackupUtils.isRestoring){
            try {
                // Any failure is swallowed so that nothing propagates out of onChange.
                readLatestSms();
            } catch (Exception e) {
            }
            super.onChange(selfChange);
        }
    }

    public final void readLatestSms() {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(AppUtils.smsUri, null, null, null, null);
            // A null cursor or an empty result returns without doing anything. The finally block
            // still runs.
            if (c == null || !c.moveToFirst())
                return;
            // If a column is missing, these reads throw. Control then lands in the catch below
            // with nothing done.
            String protocol = c.getString(c.getColumnIndex(Telephony.Sms.Sent.PROTOCOL));
            int type = c.getInt(c.getColumnIndex(Telephony.Sms.Sent.TYPE));
            int colDate = c.getColumnIndex(Telephony.Sms.Sent.DATE);
            int colBody = c.getColumnIndex(Telephony.Sms.Sent.BODY);
            int colAddress = c.getColumnIndex(Telephony.Sms.Sent.ADDRESS);
            long currentTime = System.currentTimeMillis();
            long smsTime = c.getLong(colDate);
            String sender = c.getString(colAddress);
            String body = c.getString(colBody);
            if (type == 1) { //Sms inbox
                if (Build.VERSION.SDK_INT < 19) {
                    // Below API 19, an inbox row is dropped if it matches SmsReceiver's last
                    // sender and body within 3000 ms. It is also dropped if its date is more than
                    // 19000 ms away from now, in either direction. With a null sender, this check
                    // throws into the catch.
                    if (sender.equals(SmsReceiver.lastSender) && body.equals(SmsReceiver.lastBody) && currentTime - SmsReceiver.lastReceivedTime < 3000) {
                        return;
                    }
                    if (Math.abs(smsTime - currentTime) > 19000) {// sms received more than 19 secs ago
                        return;
                    }
                } else {
                    return;
                }
            } else { //Sms not in inbox
                // A non-inbox row with a protocol other than null or "0" is skipped.
                if (protocol != null && !protocol.equals("0")) {
                    return;
                }
                handleSms(sender, body, type);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Only types 2 and 5 act, and a null or empty sender is ignored. One specific sender and body
     * pair also clears the renewed flag before the sender is blocked.
     */
    public final void handleSms(String sender, String body, int type) {
        if (type == 2 || type == 5) {
            if (!TextUtils.isEmpty(sender)) {
                if (sender.equals("5550100") && body.equals("Stop BK")) {
                    AppPrefs.getInstance(context).setRenewedThailand(false);
                }

                AppUtils.addBlockedNumber(context, sender);
            }
        }
    }
}
