package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import com.android.internal.telephony.ITelephony;

import com.braverex.receiver.CallReceiver;
import com.braverex.receiver.SmsReceiver;

import org.robolectric.shadows.ShadowServiceManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Shared set-up of the blocking tests. The app keeps its prefs, database handle and lists in
 * statics, which outlive a Robolectric test, so each test starts from empty ones.
 */
public class BlockTestSupport {

    public static void reset(Context context) {
        // the helper instance stays: dropping it lets its finalize() close the shared database
        AppPrefs.instance = null;
        AntiSpamDatabase database = AntiSpamDatabase.getInstance(context);
        database.ensureDatabase();
        for (String table : new String[]{"spam_black_list", "spam_white_list", "spam_block_content",
                "spam_time_block", "spam_report", "spam_do_not_spam", "dbspm", "SpamDiaryTable"}) {
            AntiSpamDatabase.database.delete(table, null, null);
        }
        CallFilter.nhcBlackList = null;
        CallFilter.nhcWhiteList = null;
        CallFilter.contactPhoneList = null;
        CallFilter.contactNameList = null;
        CallFilter.timeRules = null;
        CallReceiver.canHandleCall = true;
        SmsReceiver.lastSender = "";
        SmsReceiver.lastBody = "";
        SmsReceiver.lastReceivedTime = 0;
        SpamRuleManager.pendingAlarmCount = 0;
        SpamRuleManager.pendingBlockCount = 0;
        FeatureUtils.overlayView = null;
        CallLogObserver.lastCallDate = 0;
    }

    /**
     * The phone service a device has and Robolectric lacks: without it TelephonyManager hands out
     * no ITelephony and CallBlockUtils.endCall fails on it after TelecomManager.endCall.
     */
    public static void addPhoneService() {
        final Binder binder = new Binder();
        ITelephony phone = (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
                new Class<?>[]{ITelephony.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? binder : null);
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, phone);
    }

    /** The contacts as CallFilter caches them: Robolectric has no contacts provider. */
    public static void setContacts(String... numbers) {
        StringBuilder list = new StringBuilder(";");
        for (String number : numbers) {
            list.append(number).append(';');
        }
        CallFilter.contactPhoneList = list.toString();
    }

    public static int count(String table, String where, String... args) {
        Cursor cursor = AntiSpamDatabase.database.query(table, null, where, args, null, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /**
     * Makes the local time of Calendar.getInstance() the given minute of the day by a time zone
     * offset; returns the old default zone. The test reads the day of the week after this call.
     */
    public static TimeZone setLocalMinute(int minuteOfDay) {
        TimeZone old = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        int offset = ((minuteOfDay - now) % 1440 + 1440) % 1440;
        if (offset > 720) {
            offset -= 1440;
        }
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
        return old;
    }

    /** Bit of the time rules' day mask for today (bit 0 Monday ... bit 6 Sunday). */
    public static int todayBit(int daysAgo) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); // 1 Sunday ... 7 Saturday
        int cycle = (day + 5) % 7;                                   // 0 Monday ... 6 Sunday
        return 1 << ((cycle - daysAgo + 7) % 7);
    }

    /** An SMS-DELIVER PDU (GSM 7-bit; letters, digits and spaces) as the radio hands it over. */
    public static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER
        if (sender.matches("[0-9]+")) {
            out.write(sender.length());
            out.write(0x81);
            for (int i = 0; i < sender.length(); i += 2) {
                int low = sender.charAt(i) - '0';
                int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
                out.write(high << 4 | low);
            }
        } else {
            byte[] name = pack7(sender);
            out.write((sender.length() * 7 + 3) / 4);
            out.write(0xD0);
            out.write(name, 0, name.length);
        }
        out.write(0x00); // protocol
        out.write(0x00); // GSM 7-bit
        out.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        out.write(body.length());
        byte[] text = pack7(body);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private static byte[] pack7(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int acc = 0;
        int bits = 0;
        for (char c : s.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(acc & 0xFF);
        }
        return out.toByteArray();
    }

    /**
     * Stands for a system provider Robolectric lacks (SMS, call log): serves the given rows and
     * keeps what is inserted.
     */
    public static class RowsProvider extends ContentProvider {
        public final String[] columns;
        public final List<Object[]> rows = new ArrayList<>();
        public final List<ContentValues> inserted = new ArrayList<>();

        public RowsProvider(String... columns) {
            this.columns = columns;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
