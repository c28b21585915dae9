package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.context;
import static unnamed.AccountFixtures.prefs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.braverex.antispam.R;
import com.braverex.ui.activity.HelpActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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

    // "check again" on the help screen: a registered user is told so, and the screen waits for OK
    @Test
    public void theHelpScreenTellsARegisteredUserSoUntilOk() throws Exception {
        prefs().preferences.edit().putString("imei_device_id", "356938035643809").commit();
        AccountFixtures.register("+84912345678", "Lan-2024!");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(context(), HelpActivity.class)
                .putExtra("bms.main.help_content", AccountFixtures.text(R.string.check_exist_user_later))).setup().get();
        help.checkButton.performClick();
        AccountFixtures.await(() -> ShadowAlertDialog.getLatestAlertDialog() != help.progressDialog);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AccountFixtures.text(R.string.user_existed), shadowOf(alert).getMessage().toString());
        assertEquals(false, help.isFinishing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());
    }
}
