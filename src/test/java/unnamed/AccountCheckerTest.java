package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.context;
import static unnamed.AccountFixtures.prefs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account check asks the server (its stand-in, over https) about the verified number. */
@RunWith(RobolectricTestRunner.class)
public class AccountCheckerTest {

    private final List<String> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.getData().getString("data"));
        }
    };

    @Before
    public void setUp() throws Exception {
        AccountFixtures.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    private void check() {
        new AccountChecker(prefs(), context(), handler).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRegisteredNumberComesBackWithItsContactsAndIsAConflictOnAnotherPhone() throws Exception {
        prefs().preferences.edit().putString("imei_device_id", "356938035643809").commit();
        AccountFixtures.register("+84912345678", "Lan-2024!");
        // as after a reinstall on the same phone
        prefs().setHave2PhoneNumber("");
        prefs().setBmiEmail("");

        check();
        assertEquals("[3]", results.toString());
        assertEquals("0987654321", prefs().preferences.getString("Have2PhoneNumber", ""));
        assertEquals("lan@example.org", prefs().getBmiEmail(""));
        assertTrue(prefs().isPassNotVerified(false));

        prefs().preferences.edit().putString("imei_device_id", "490154203237518").commit();
        check();
        assertEquals("[3, 6]", results.toString());
    }
}
