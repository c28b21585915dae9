package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Test
    public void countryCodeIsStrippedForTheBlacklistPrefixMatch() {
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
