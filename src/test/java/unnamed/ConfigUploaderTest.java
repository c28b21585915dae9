package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class ConfigUploaderTest {
    private Context context;
    private AntiSpamDatabase db;

    @Before
    public void emptyTables() {
        context = RuntimeEnvironment.getApplication();
        AntiSpamDatabase.database = null;
        db = AntiSpamDatabase.getInstance(context);
        db.ensureDatabase();
        for (String table : new String[] { "spam_black_list", "spam_white_list", "spam_block_content", "spam_time_block" }) {
            AntiSpamDatabase.database.delete(table, null, null);
        }
        // no server listens there: the upload fails
        System.setProperty(UrlBuilder.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
    }

    @After
    public void forgetServer() {
        System.clearProperty(UrlBuilder.SERVER_URL_PROPERTY);
    }

    private static Map<String, String> entries(File zip) throws IOException {
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                ZipArchive.copy(in, text);
                entries.put(entry.getName(), text.toString("UTF-8"));
            }
        }
        return entries;
    }

    @Test
    public void zipsTheCurrentListsAndKeepsTheUploadPendingWhenItFails() throws IOException {
        db.addBlackList("Ann", "0901234567", 3);
        db.addWhiteList("", "0907654321", 0);
        db.addBlockContent("loan");

        Map<String, String> first = entries(ConfigUploader.generateConfigArchive(context));
        assertEquals("[bl.bmm, options.bmm, tl.bmm, wl.bmm, wol.bmm]", first.keySet().toString());
        assertTrue(first.get("bl.bmm").contains("0901234567"));
        assertTrue(first.get("wl.bmm").contains("0907654321"));
        assertTrue(first.get("wol.bmm").startsWith("loan"));
        assertTrue(AppPrefs.getInstance(context).sharedPreferences.getBoolean("KEY_IS_NEED_UPLOAD_CONFIG", false));

        // a removal reaches the next archive: the entry is replaced, not added again
        db.removeBlackList("0901234567");
        Map<String, String> second = entries(ConfigUploader.generateConfigArchive(context));
        assertEquals(5, second.size());
        assertFalse(second.get("bl.bmm").contains("0901234567"));
    }
}
