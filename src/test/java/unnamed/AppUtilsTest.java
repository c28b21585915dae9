package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Test
    public void exceptionsAreAppendedToTheAppLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Logger.logException(new IllegalStateException("boom"), Logger.message("LOG::Test::run()::error = "));
        Logger.log(new RuntimeException("again"), Logger.start("Loi  3"));

        File log = new File(Environment.getExternalStorageDirectory(), "BKAV/antispam.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        String[] lines = text.split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].endsWith(":LOG::Test::run()::error = java.lang.IllegalStateException: boom"));
        assertTrue(lines[1].endsWith(":Loi  3java.lang.RuntimeException: again"));
    }

    @Test
    public void countryCodeIsStrippedForTheBlacklistPrefixMatch() {
        assertEquals("901234567", AppUtils.stripCountryCode("+84901234567"));
        assertEquals("6334455", AppUtils.stripCountryCode("+16846334455")); // 1684, not 1
        assertEquals("0901234567", AppUtils.stripCountryCode("0901234567"));

        // A short rule typed in local form blocks a number dialled from abroad.
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        AppPrefs.getInstance(app).setCountryCode("+84");
        AntiSpamDatabase db = AntiSpamDatabase.getInstance(app);
        db.addBlackList("", "0812", 1);
        assertTrue(db.isSpamNumber("+66812345678", 1));
        assertFalse(db.isSpamNumber("+66912345678", 1));
    }
}
