package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes the contacts of the contacts provider as vCard 3.0 (the type callers ask for,
 * -1073741823, is the generic 3.0 one), one entry per createOneEntry, to every output added:
 * name (N, FN), phones (TEL) and e-mail addresses (EMAIL). Callers use two sets of names for the same steps:
 * init/open, getCount/countContacts, isAfterLast/isDone, terminate/close, addHandler/setOutput,
 * errorReason/errorMessage.
 */
public class VcardComposer {
    public final Context context;
    public final boolean careHandlerErrors;
    public final ArrayList<StreamOutput> handlers = new ArrayList<>();
    public Cursor cursor;
    public String errorMessage = "";
    public String errorReason = "";

    /**
     * careHandlerErrors: an output that fails to write makes createOneEntry fail.
     */
    public VcardComposer(Context context, int vcardType, boolean careHandlerErrors) {
        this.context = context;
        this.careHandlerErrors = careHandlerErrors;
    }

    /** Writes the entries, UTF-8, to a stream it closes at the end. */
    public class StreamOutput {
        public final Writer writer;

        public StreamOutput(OutputStream os) {
            writer = new BufferedWriter(new OutputStreamWriter(os, java.nio.charset.Charset.forName("UTF-8")));
        }

        public boolean write(String entry) {
            try {
                writer.write(entry);
                return true;
            } catch (IOException e) {
                errorMessage = errorReason = "Failed to write: " + e.getMessage();
                return false;
            }
        }

        public void close() {
            try {
                writer.close();
            } catch (IOException e) {
                errorMessage = errorReason = "Failed to close: " + e.getMessage();
                e.printStackTrace();
            }
        }
    }

    public class OutputStreamHandler extends StreamOutput {
        public OutputStreamHandler(FileOutputStream os) {
            super(os);
        }
    }

    public void addHandler(StreamOutput output) {
        handlers.add(output);
    }

    public void setOutput(StreamOutput output) {
        handlers.add(output);
    }

    /** Opens the list of contacts; false, with the reason, when there is none to write. */
    public boolean init() {
        cursor = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts._ID }, null, null,
                Contacts._ID);
        if (cursor == null) {
            errorMessage = errorReason = "Failed to get database information";
            return false;
        }
        if (!cursor.moveToFirst()) {
            errorMessage = errorReason = "There is no contact to export";
            cursor.close();
            cursor = null;
            return false;
        }
        return true;
    }

    public boolean open() {
        return init();
    }

    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public int countContacts() {
        return getCount();
    }

    public boolean isAfterLast() {
        return cursor == null || cursor.isAfterLast();
    }

    public boolean isDone() {
        return isAfterLast();
    }

    /**
     * Writes the next contact. The argument tells the caller's kind of run apart (1 backup now,
     * 2 weekly); the entry is the same for both.
     */
    public boolean createOneEntry(int kind) {
        if (isAfterLast()) {
            errorMessage = errorReason = "No more contacts";
            return false;
        }
        String entry = buildEntry(cursor.getLong(0));
        cursor.moveToNext();
        boolean written = true;
        for (StreamOutput output : handlers) {
            written &= output.write(entry);
        }
        return written || !careHandlerErrors;
    }

    public void terminate() {
        for (StreamOutput output : handlers) {
            output.close();
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    public void close() {
        terminate();
    }

    public String buildEntry(long contactId) {
        StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        StringBuilder rest = new StringBuilder();
        String name = "N:;;;;\r\n";
        String fullName = "FN:\r\n";
        Cursor data = context.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6 },
                Data.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
        if (data != null) {
            try {
                while (data.moveToNext()) {
                    String mimeType = data.getString(0);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // family, given, middle, prefix, suffix
                        name = "N:" + escape(data.getString(3)) + ";" + escape(data.getString(2)) + ";"
                                + escape(data.getString(5)) + ";" + escape(data.getString(4)) + ";"
                                + escape(data.getString(6)) + "\r\n";
                        fullName = "FN:" + escape(data.getString(1)) + "\r\n";
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        rest.append("TEL").append(type(data, VcardFieldTypes.PHONE_TYPES, VcardFieldTypes.PHONE_NAMES))
                                .append(':').append(escape(data.getString(1))).append("\r\n");
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        rest.append("EMAIL").append(type(data, VcardFieldTypes.EMAIL_TYPES, VcardFieldTypes.EMAIL_NAMES))
                                .append(':').append(escape(data.getString(1))).append("\r\n");
                    }
                }
            } finally {
                data.close();
            }
        }
        return sb.append(name).append(fullName).append(rest).append("END:VCARD\r\n").toString();
    }

    /** ";TYPE=..." from the type (DATA2) and label (DATA3) columns, or nothing. */
    public static String type(Cursor data, int[] types, String[] names) {
        String name = VcardFieldTypes.typeName(data.isNull(2) ? -1 : data.getInt(2), data.getString(3), types, names);
        return name == null ? "" : ";TYPE=" + name;
    }

    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == ';' || c == ',') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c != '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
