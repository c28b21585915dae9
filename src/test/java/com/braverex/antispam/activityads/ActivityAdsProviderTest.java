package com.braverex.antispam.activityads;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActivityBlockDbHelper;

@RunWith(RobolectricTestRunner.class)
public class ActivityAdsProviderTest {
    private static final Uri BLOCKS = Uri.parse("content://com.braverex.bms.antispam.activityads/activity_block");

    @Test
    public void servesTheRowsThatWereAdded() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put(ActivityBlockDbHelper.COLUMN_PACKAGE, "org.example.game");
        row.put(ActivityBlockDbHelper.COLUMN_ACTIVITIES, "AdActivity");
        row.put(ActivityBlockDbHelper.COLUMN_TIME_DELAY, 5L);
        long id = ActivityBlockDbHelper.getInstance(context).getWritableDatabase()
                .insert(ActivityBlockDbHelper.TABLE_BLOCK, null, row);

        try (Cursor cursor = context.getContentResolver().query(BLOCKS, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("AdActivity", cursor.getString(cursor.getColumnIndex(ActivityBlockDbHelper.COLUMN_ACTIVITIES)));
        }
        try (Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(BLOCKS, "" + id), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        // insert through the provider is refused: it serves the table read-only
        assertEquals(null, context.getContentResolver().insert(BLOCKS, row));
    }
}
