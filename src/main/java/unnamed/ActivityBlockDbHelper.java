/*
 * SQLite helper for one table that holds, per unique package name, a text column of activities and
 * a time delay. One shared helper is built lazily by getInstance. onCreate builds the table, and
 * onUpgrade drops and rebuilds it.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class ActivityBlockDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "activity_block.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared helper, filled on the first getInstance call and closed by finalize.
     */
    public static ActivityBlockDbHelper instance = null;
    public static final String TABLE_BLOCK = "activity_block";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_PACKAGE = "package_name";
    public static final String COLUMN_ACTIVITIES = "activity_block";

    public static final String COLUMN_TIME_DELAY = "time_delay";
    /**
     * Listed in the same order as the table definition, for use as a query projection.
     */
    public static final String[] columns = new String[] { COLUMN_ID, COLUMN_PACKAGE,
            COLUMN_ACTIVITIES, COLUMN_TIME_DELAY };

    public ActivityBlockDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads calling it at once cannot both see null and build two helpers.
     */
    public static synchronized ActivityBlockDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityBlockDbHelper(context);
        }

        return instance;
    }

    @Override
    public void finalize() throws Throwable {
        if (instance != null) {
            instance.close();
        }

        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // "if not exists" makes a repeat call harmless, and UNIQUE on package_name allows at
            // most one row per package; any exception is swallowed, so onCreate never reports a
            // failure.
            String sql = "create table if not exists " + TABLE_BLOCK
                    + " (_id integer primary key autoincrement," +
                    COLUMN_PACKAGE + " text UNIQUE," + COLUMN_ACTIVITIES + " text, "
                    + COLUMN_TIME_DELAY + " long" + ");";
            db.execSQL(sql);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // A version bump drops every stored row; if the drop throws, the exception is printed
            // and onCreate is skipped.
            db.execSQL("drop table " + TABLE_BLOCK);
            onCreate(db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
