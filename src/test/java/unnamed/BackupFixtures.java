package unnamed;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test data for the backup jobs. Stand-ins for the device's SMS, call-log and contacts providers,
 * which Robolectric lacks: each keeps its rows in an in-memory SQLite database, with the tables
 * and columns the app reads and writes. A mounted memory card, and helpers to read the backup
 * files and to wait for the app's worker threads.
 */
public class BackupFixtures {

    public static void install() {
        Robolectric.buildContentProvider(Sms.class).create("sms");
        Robolectric.buildContentProvider(Calls.class).create(CallLog.AUTHORITY);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's singletons would keep the preferences and database of an earlier test
        AppPrefs.instance = null;
        BackupSettings.instance = null;
        SmsDatabase.instance = null;
        SmsBackupUtils.isCanceled = false;
        SmsBackupUtils.isRestoring = false;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void addSms(String address, long date, String body, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", date);
        values.put("body", body);
        values.put("type", type);
        context().getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    public static void addCall(String number, long date, int type, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.NEW, 0);
        context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    public static void addContact(String name, String phone, String email) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name)
                .withValue(StructuredName.GIVEN_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        if (email != null) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email)
                    .withValue(Email.TYPE, Email.TYPE_HOME).build());
        }
        context().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** The backup endpoints are read from UrlBuilder once; a test that moves the server clears them. */
    public static void forgetServerUrls() {
        ServerUrls.uploadUrl = null;
        ServerUrls.downloadUrl = null;
        ServerUrls.backupDownloadUrl = null;
    }

    /** Opens an account on the server stand-in, as the app's registration does. */
    public static void register(String serverUrl, String user, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("customer_name=Test&username=" + user + "&password=" + password
                + "&repassword=" + password).getBytes(StandardCharsets.UTF_8));
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!answer.startsWith("result:1")) {
            throw new AssertionError(answer);
        }
    }

    /** Empties the three providers. */
    public static void clearProviders() {
        context().getContentResolver().delete(Uri.parse("content://sms"), null, null);
        context().getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        context().getContentResolver().delete(Data.CONTENT_URI, null, null);
        context().getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
    }

    /** One column of the rows of a provider uri, sorted. */
    public static List<String> column(Uri uri, String column, String selection) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = context().getContentResolver().query(uri, new String[] { column }, selection, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        Collections.sort(values);
        return values;
    }

    /** Runs the main looper until done holds, while the app's worker threads go on. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A file of the backup folder on the memory card. */
    public static File cardFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "BKAV/BACKUP/" + name);
    }

    /** The plain text of a compressed backup file. */
    public static String unpack(File file) throws Exception {
        File out = new File(context().getFilesDir(), "unpacked.txt");
        if (SmsBackupUtils.decompressFile(context(), file.getAbsolutePath(), out.getAbsolutePath(), null) != 1) {
            throw new AssertionError("cannot unpack " + file);
        }
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    /** The messages of a compressed SMS backup file. */
    public static List<FileInfo> unpackSms(File file) throws Exception {
        File out = new File(context().getFilesDir(), "unpacked.xml");
        SmsBackupUtils.decompressFile(context(), file.getAbsolutePath(), out.getAbsolutePath(), null);
        XmlEntryHandler handler = new XmlEntryHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new FileInputStream(out), handler);
        return handler.entries;
    }

    /** A provider over in-memory tables; the first path segment names the table. */
    public abstract static class Tables extends ContentProvider {
        public SQLiteDatabase db;

        public abstract String[] schema();

        /** The table or view a query of this uri reads. */
        public String queryTable(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        public String insertTable(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String sql : schema()) {
                db.execSQL(sql);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(queryTable(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(insertTable(uri), "_id", values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(insertTable(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(insertTable(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** content://sms, sms/inbox (type 1), sms/sent (type 2); sms/conversations deletes nothing. */
    public static class Sms extends Tables {
        @Override
        public String[] schema() {
            return new String[] { "create table sms (_id integer primary key autoincrement, thread_id integer,"
                    + " address text, person integer, date integer, date_sent integer, body text, type integer,"
                    + " read integer)" };
        }

        @Override
        public String queryTable(Uri uri) {
            return "sms";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!values.containsKey("type")) {
                values.put("type", uri.getPath().startsWith("/sent") ? 2 : 1);
            }
            return ContentUris.withAppendedId(uri, db.insert("sms", "_id", values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return uri.getPath().startsWith("/conversations") ? 0 : db.delete("sms", selection, args);
        }
    }

    /** content://call_log/calls */
    public static class Calls extends Tables {
        @Override
        public String[] schema() {
            return new String[] { "create table calls (_id integer primary key autoincrement, number text, date integer,"
                    + " duration integer, type integer, new integer, name text, numbertype text, numberlabel text)" };
        }
    }

    /**
     * raw_contacts and data are written; contacts (one per raw contact), data (with contact_id),
     * data/emails and phone_lookup are read.
     */
    public static class Contacts extends Tables {
        @Override
        public String[] schema() {
            StringBuilder columns = new StringBuilder();
            for (int i = 1; i <= 15; i++) {
                columns.append(", data").append(i).append(" text");
            }
            return new String[] {
                    "create table raw_contacts (_id integer primary key autoincrement, account_name text, account_type text)",
                    "create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text"
                            + columns + ")",
                    "create view contacts as select _id from raw_contacts",
                    "create view data_view as select *, raw_contact_id as contact_id from data",
                    "create view emails as select * from data_view where mimetype = '"
                            + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'",
                    "create view phone_lookup as select p.raw_contact_id as _id, p.data1 as number, n.data1 as display_name,"
                            + " 1 as has_phone_number from data p join data n on n.raw_contact_id = p.raw_contact_id"
                            + " and n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' where p.mimetype = '"
                            + Phone.CONTENT_ITEM_TYPE + "'" };
        }

        /** phone_lookup/<number>: the contacts with that number. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPathSegments().get(0).equals("phone_lookup")) {
                return db.query("phone_lookup", projection, "number = ?", new String[] { uri.getLastPathSegment() },
                        null, null, order);
            }
            return super.query(uri, projection, selection, args, order);
        }

        @Override
        public String queryTable(Uri uri) {
            String table = uri.getPathSegments().get(0);
            if (table.equals("data")) {
                return uri.getPathSegments().size() > 1 ? "emails" : "data_view";
            }
            return table;
        }

        @Override
        public String insertTable(Uri uri) {
            String table = uri.getPathSegments().get(0);
            return table.equals("contacts") ? "raw_contacts" : table;
        }
    }
}
