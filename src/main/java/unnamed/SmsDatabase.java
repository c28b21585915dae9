package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Local copy of the sender and date of every message on the device, so an SMS restore can skip
 * the messages that are already there. RestoreTask empties the "sms" table, fills it through
 * hasCapacity and asks exists for each message of the backup.
 */
public class SmsDatabase extends SQLiteOpenHelper {

    public static SmsDatabase instance = null;

    public SmsDatabase(Context context) {
        super(context, "restore_sms.db", null, 1);
    }

    public static synchronized SmsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SmsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists sms (_id integer primary key autoincrement, address text, date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies the sender and date of every message of the SMS provider into the table and returns
     * how many rows it holds.
     */
    public int hasCapacity(Context context) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms"),
                new String[] { "address", "date" }, null, null, null);
        if (cursor != null) {
            ContentValues values = new ContentValues();
            db.beginTransaction();
            try {
                while (cursor.moveToNext()) {
                    String address = cursor.getString(0);
                    values.clear();
                    values.put("address", address == null ? null : AppUtils.cleanNumber(address));
                    values.put("date", cursor.getLong(1));
                    db.insert("sms", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                cursor.close();
            }
        }
        Cursor count = db.rawQuery("select count(*) from sms", null);
        try {
            return count.moveToFirst() ? count.getInt(0) : 0;
        } finally {
            count.close();
        }
    }

    /**
     * Whether a message from this sender with this date is already on the device.
     */
    public boolean exists(long lastModified, String name) {
        Cursor cursor = getReadableDatabase().rawQuery("select 1 from sms where date = ? and address = ?",
                new String[] { String.valueOf(lastModified), AppUtils.cleanNumber(name) });
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
