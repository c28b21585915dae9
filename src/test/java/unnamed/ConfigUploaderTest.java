package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(HttpClientTestRunner.class)
public class ConfigUploaderTest {
    private Context context;
    private AntiSpamDatabase db;

    @Before
    public void emptyTablesAndStartTheServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BlockTestSupport.reset(context);
        db = AntiSpamDatabase.getInstance(context);
        AccountFixtures.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AccountFixtures.stopServer();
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
    public void zipsTheCurrentListsAndKeepsTheUploadPendingWhenTheServerRefusesIt() throws IOException {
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

    @Test
    public void uploadsTheArchiveForTheRegisteredAccount() throws Exception {
        AccountFixtures.register("84912345678", "s3cret-pw");
        db.addBlackList("", "0901234567", 3);

        assertTrue(ConfigUploader.generateConfigArchive(context).exists());
        assertFalse(AppPrefs.getInstance(context).sharedPreferences.getBoolean("KEY_IS_NEED_UPLOAD_CONFIG", true));
    }
}
