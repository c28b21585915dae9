package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.BackupFixtures.context;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A contact's fields written to the vCard backup come back from the restore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VcardComposerTest {

    @Before
    public void setUp() {
        BackupFixtures.install();
        BackupSettings.getInstance(context()).setSaveFileInSdcard(true);
        BackupManagerTest.choose(false, true, false);
    }

    static ContentProviderOperation row(String mimeType, String... columnsAndValues) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, mimeType);
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            builder.withValue(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return builder.build();
    }

    /** Every data row of the provider as mimetype and its non-empty columns, sorted. */
    static List<String> dataRows() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = context().getContentResolver().query(Data.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder(cursor.getString(cursor.getColumnIndex(Data.MIMETYPE)));
                for (int i = 1; i <= 10; i++) {
                    String value = cursor.getString(cursor.getColumnIndex("data" + i));
                    if (value != null) {
                        row.append(" data").append(i).append('=').append(value);
                    }
                }
                rows.add(row.toString());
            }
        }
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void contactFieldsSurviveBackupAndRestore() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        ops.add(row(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Dr. Trần; Văn An, Jr.\\",
                StructuredName.GIVEN_NAME, "Văn An", StructuredName.FAMILY_NAME, "Trần", StructuredName.PREFIX, "Dr.",
                StructuredName.MIDDLE_NAME, "B", StructuredName.SUFFIX, "Jr."));
        ops.add(row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+84 90 123 4567", Phone.TYPE, "2"));
        ops.add(row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "028-3823-0000", Phone.TYPE, "4"));
        ops.add(row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0909", Phone.TYPE, "0", Phone.LABEL, "Boat"));
        ops.add(row(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "an@example.org", Email.TYPE, "2"));
        context().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        List<String> before = dataRows();

        BackupManagerTest.runBackup();
        BackupFixtures.clearProviders();
        RestoreTask.create(context(), 4, new RestoreProgressHandler(context(), new ProgressBar(context()),
                new TextView(context()), new TextView(context()), new RelativeLayout(context()), new Button(context())),
                2, false).run();

        assertEquals(before, dataRows());
        assertEquals(1, RestoreTask.contactCount);
    }
}
