package com.braverex.util.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AntiSpamDatabase;
import unnamed.BlockTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AntiSpamProviderTest {
    private static final String BASE = "content://com.braverex.antispam.provider/";
    private ContentResolver resolver;

    @Before
    public void emptyTables() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        BlockTestSupport.reset(RuntimeEnvironment.getApplication());
    }

    @Test
    public void answersAQueryAndADeleteWithTheRowsThatWereAdded() {
        ContentValues row = new ContentValues();
        row.put("name", "Ann");
        row.put("phone", "0901234567");
        row.put("type_block", 2);
        resolver.insert(Uri.parse(BASE + "black_list"), row);

        try (Cursor cursor = resolver.query(Uri.parse(BASE + "black_list"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("0901234567", cursor.getString(cursor.getColumnIndex("phone")));
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("type_block")));
        }
        assertEquals(1, resolver.delete(Uri.parse(BASE + "black_list"), "phone = ?", new String[]{"0901234567"}));
    }

    @Test
    public void keepsTheDiaryDateThreadAndBodyOfAnInsertedRow() {
        ContentValues row = new ContentValues();
        row.put("itemTypeBlocked", 1);
        row.put("thread_id", 42);
        row.put("address", "0901234567");
        row.put("date", 1700000000123L);
        row.put("body", "b@s3");
        row.put("blocktype", 3);
        resolver.insert(Uri.parse(BASE + "spam_diary"), row);

        try (Cursor cursor = resolver.query(Uri.parse(BASE + "spam_diary"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(1700000000123L, cursor.getLong(cursor.getColumnIndex("date")));
            assertEquals(42, cursor.getLong(cursor.getColumnIndex("thread_id")));
        }

        // a body given without the encoding prefix is shown as it came
        row.put("date", 1700000000124L);
        row.put("body", "Win a prize");
        resolver.insert(Uri.parse(BASE + "spam_diary"), row);
        assertEquals("Win a prize", AntiSpamDatabase.getInstance(RuntimeEnvironment.getApplication())
                .queryDiary(1, 1).get(0).body);
    }
}
