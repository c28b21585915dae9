package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

/**
 * The app's string and URL helpers. The strings callers pass were blanked; every URL member
 * returns the one server address, the system property {@code antispam.server.url}.
 */
public class UrlBuilder {

    public static final String SERVER_URL_PROPERTY = "antispam.server.url";
    public static final String DEFAULT_SERVER_URL = "https://localhost:8443/";

    /** The server address all endpoints share. */
    public static String serverUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    public static String build(String s) {
        return serverUrl();
    }

    public static String buildUrl(String s) {
        return serverUrl();
    }

    public static String decodeUrl(String s) {
        return serverUrl();
    }

    public static String resolveUrl(String s) {
        return serverUrl();
    }

    /**
     * A blank argument is a blanked literal: where callers read an endpoint from it, the server
     * address. A caller's own data is plain and comes back as it is; nothing is decoded.
     */
    public static String decode(String s) {
        return s == null || s.length() == 0 ? serverUrl() : s;
    }

    public static String processText(String s) {
        return decode(s);
    }

    /** The "data" member of a server answer: the stand-in sends it as plain JSON text. */
    public static String decodeData(String data) {
        return data;
    }

    /** A rule of the dbspm table, which the app stores as it is. */
    public static String decodeRule(String rule) {
        return rule;
    }

    /** Masks a reported number: every character but the last four becomes 'x'. */
    public static String encryptPhoneNumber(String number) {
        StringBuilder masked = new StringBuilder(number);
        for (int i = 0; i < masked.length() - 4; i++) {
            masked.setCharAt(i, 'x');
        }
        return masked.toString();
    }

    /**
     * Base64 text as bytes. The public key literal was blanked, so it yields no bytes and the
     * caller's key and signature check fails.
     */
    public static byte[] decodeBytes(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    public static List<ResultPair> parseResponse(String response) {
        return SmsBackupUtils.parseEntries(response);
    }

    public static List<ResultPair> parseResultList(String response) {
        return SmsBackupUtils.parseEntries(response);
    }

    /** The account check against the normal server (account location other than 3). */
    public static void checkExistUser(Context context, Handler handler) {
        new Thread(new AccountChecker(AppPrefs.getInstance(context), context, handler)).start();
    }

    /** The account check with the billing state (account location 3). */
    public static void checkExistUserOnline(Context context, Handler handler) {
        new ServerSyncThread(AppPrefs.getInstance(context), context, handler).start();
    }

    public static void checkExistUserBilling(Context context, Handler handler) {
        checkExistUserOnline(context, handler);
    }

    public static void requestUserCheck(Context context, Handler handler) {
        checkExistUser(context, handler);
    }

    public static void requestUserCheckAlternate(Context context, Handler handler) {
        checkExistUserOnline(context, handler);
    }

    /*
     * Backup merge: out gets the entries of file a, then those of file b that a lacks. The files
     * are plain (decompressed); out may be a, and a file that is missing or unreadable adds
     * nothing. SMS files are the XML of SmsBackupUtils.writeSmsXml (a message is the same when
     * sender, date, body and type are), contacts are vCard files (an entry is the same when its
     * text is), call logs are groups of eight lines (BackupManager.writeCallLog; a call is the
     * same when number and date are, as RestoreTask.restoreCallLog has it).
     */
    public static void mergeSmsFiles(String a, String b, String out) {
        LinkedHashMap<String, FileInfo> messages = new LinkedHashMap<>();
        readSmsFile(a, messages);
        readSmsFile(b, messages);
        try {
            FileOutputStream os = new FileOutputStream(out);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(os, "UTF-8");
                serializer.startDocument(null, Boolean.valueOf(true));
                serializer.startTag(null, SmsBackupUtils.rootTag);
                for (FileInfo sms : messages.values()) {
                    serializer.startTag(null, SmsBackupUtils.smsTag);
                    writeTag(serializer, SmsBackupUtils.addressTag, sms.name);
                    writeTag(serializer, SmsBackupUtils.personTag, String.valueOf(sms.size));
                    writeTag(serializer, SmsBackupUtils.dateTag, String.valueOf(sms.lastModified));
                    if (sms.path != null) {
                        writeTag(serializer, SmsBackupUtils.bodyTag, sms.path);
                        writeTag(serializer, SmsBackupUtils.typeTag, String.valueOf(sms.flags));
                    }
                    serializer.endTag(null, SmsBackupUtils.smsTag);
                }
                serializer.endTag(null, SmsBackupUtils.rootTag);
                serializer.endDocument();
                serializer.flush();
            } finally {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void mergeSms(String a, String b, String out) {
        mergeSmsFiles(a, b, out);
    }

    public static void readSmsFile(String path, Map<String, FileInfo> messages) {
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            XmlEntryHandler handler = new XmlEntryHandler();
            reader.setContentHandler(handler);
            FileInputStream in = new FileInputStream(path);
            try {
                reader.parse(new InputSource(in));
            } finally {
                in.close();
            }
            for (FileInfo sms : handler.entries) {
                String key = sms.name + "\n" + sms.lastModified + "\n" + sms.path + "\n" + sms.flags;
                if (sms.name != null && !messages.containsKey(key)) {
                    messages.put(key, sms);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeTag(XmlSerializer serializer, String tag, String text) throws IOException {
        serializer.startTag(null, tag);
        serializer.text(text);
        serializer.endTag(null, tag);
    }

    public static void mergeContactFiles(String a, String b, String out) {
        LinkedHashSet<String> entries = new LinkedHashSet<>();
        readVcardFile(a, entries);
        readVcardFile(b, entries);
        try {
            // ISO-8859-1 keeps the bytes of any charset as they are
            Writer writer = new OutputStreamWriter(new FileOutputStream(out), "ISO-8859-1");
            try {
                for (String entry : entries) {
                    writer.write(entry);
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void mergeContacts(String a, String b, String out) {
        mergeContactFiles(a, b, out);
    }

    public static void readVcardFile(String path, Set<String> entries) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "ISO-8859-1"));
            try {
                StringBuilder entry = new StringBuilder();
                int depth = 0;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.equalsIgnoreCase("BEGIN:VCARD")) {
                        depth++;
                    }
                    if (depth > 0) {
                        entry.append(line).append("\r\n");
                    }
                    if (line.equalsIgnoreCase("END:VCARD") && depth > 0 && --depth == 0) {
                        entries.add(entry.toString());
                        entry.setLength(0);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void mergeCallLogFiles(String a, String b, String out) {
        LinkedHashMap<String, List<String>> calls = new LinkedHashMap<>();
        readCallLogFile(a, calls);
        readCallLogFile(b, calls);
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(out));
            for (List<String> call : calls.values()) {
                for (String line : call) {
                    writer.println(line);
                }
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void mergeCallLogs(String a, String b, String out) {
        mergeCallLogFiles(a, b, out);
    }

    public static void readCallLogFile(String path, Map<String, List<String>> calls) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                List<String> call = new ArrayList<>();
                String line;
                while ((line = reader.readLine()) != null) {
                    call.add(line);
                    if (call.size() == 8) {
                        String key = call.get(0) + "\n" + call.get(1);
                        if (!calls.containsKey(key)) {
                            calls.put(key, call);
                        }
                        call = new ArrayList<>();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : metrics.widthPixels;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : metrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // SafeParcel reader/writer for the bundled Play-services copies (the format is CommonUtils')
    /** A watch without the store (before Android N) can't install from it. */
    public static boolean isRestrictedDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static <T> T checkNotNull(T reference, Object message) {
        return CommonUtils.checkNotNull(reference, message);
    }

    public static <T> T requireNonNull(T reference, Object message) {
        return CommonUtils.checkNotNull(reference, message);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        CommonUtils.writeHeader(parcel, id, size);
    }

    public static int beginNested(Parcel parcel, int id) {
        return CommonUtils.beginVariableData(parcel, id);
    }

    public static int beginNestedHeader(Parcel parcel, int id) {
        return CommonUtils.beginVariableData(parcel, id);
    }

    public static int beginObjectHeader(Parcel parcel) {
        return CommonUtils.beginObjectHeader(parcel);
    }

    public static int beginHeader(Parcel parcel) {
        return CommonUtils.beginObjectHeader(parcel);
    }

    public static int startHeader(Parcel parcel) {
        return CommonUtils.beginObjectHeader(parcel);
    }

    public static void finishHeader(Parcel parcel, int start) {
        CommonUtils.finishVariableData(parcel, start);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        CommonUtils.finishVariableData(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        CommonUtils.writeInt(parcel, id, value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        CommonUtils.writeLong(parcel, id, value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        CommonUtils.writeBoolean(parcel, id, value);
    }

    public static void writeIntegerObject(Parcel parcel, int id, Integer value, boolean writeNull) {
        CommonUtils.writeIntegerObject(parcel, id, value, writeNull);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        CommonUtils.writeString(parcel, id, value, writeNull);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        CommonUtils.writeBinder(parcel, id, value, writeNull);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        CommonUtils.writeParcelable(parcel, id, value, flags, writeNull);
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] values, int flags, boolean writeNull) {
        CommonUtils.writeTypedArray(parcel, id, values, flags, writeNull);
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> values, boolean writeNull) {
        CommonUtils.writeTypedList(parcel, id, values, writeNull);
    }

    public static int readHeader(Parcel parcel) {
        return CommonUtils.validateObjectHeader(parcel);
    }

    public static int readObjectHeader(Parcel parcel) {
        return CommonUtils.validateObjectHeader(parcel);
    }

    public static int validateObjectHeader(Parcel parcel) {
        return CommonUtils.validateObjectHeader(parcel);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        CommonUtils.skipUnknownField(parcel, header);
    }

    public static void skipUnknown(Parcel parcel, int header) {
        CommonUtils.skipUnknownField(parcel, header);
    }

    public static int readInt(Parcel parcel, int header) {
        return CommonUtils.readInt(parcel, header);
    }

    public static int readIntValue(Parcel parcel, int header) {
        return CommonUtils.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return CommonUtils.readLong(parcel, header);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return CommonUtils.readBoolean(parcel, header);
    }

    public static double readDouble(Parcel parcel, int header) {
        return CommonUtils.readDouble(parcel, header);
    }

    public static Integer readIntegerObject(Parcel parcel, int header) {
        return CommonUtils.readIntegerObject(parcel, header);
    }

    public static String readString(Parcel parcel, int header) {
        return CommonUtils.createString(parcel, header);
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        return CommonUtils.readBinder(parcel, header);
    }

    public static byte[] readByteArray(Parcel parcel, int header) {
        return CommonUtils.readByteArray(parcel, header);
    }

    public static Parcel readNestedParcel(Parcel parcel, int header) {
        return CommonUtils.readNestedParcel(parcel, header);
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readParcelable(parcel, header, creator);
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readParcelable(parcel, header, creator);
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readTypedArray(parcel, header, creator);
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readTypedList(parcel, header, creator);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return CommonUtils.readTypedList(parcel, header, creator);
    }
}
