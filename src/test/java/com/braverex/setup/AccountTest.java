package com.braverex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.text;

import android.view.View;

import com.braverex.antispam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AntiSpamServer;
import unnamed.AccountFixtures;
import unnamed.AppUtils;
import unnamed.HttpClientTestRunner;

/** The verified number gets an account with a password, name, e-mail and second number. */
@RunWith(HttpClientTestRunner.class)
public class AccountTest {
    AntiSpamServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    /** What the server knows of a number (the account check's answer). */
    String lookUp(String number) {
        return AppUtils.postEncryptedRequest(AccountFixtures.context(), server.url(), "username=" + number + "&imei=x");
    }

    @Test
    public void registersTheAccountOnTheServer() throws Exception {
        AccountFixtures.register("84912345678", "s3cret-pw");

        String account = lookUp("84912345678");
        assertTrue(account, account.startsWith("result:") && account.contains("custommer_name:Lan"));
        assertTrue(account, account.contains("email:lan@example.org") && account.contains("emei:0987654321"));
        assertEquals("0987654321", prefs().prefs.getString("Have2PhoneNumber", ""));
        assertEquals("lan@example.org", prefs().prefs.getString("BMISEmail", ""));
        assertEquals(32, prefs().prefs.getString("MD5Pass", "").length());

        // the same number again: the server has it, the screen says so
        prefs().setMd5Pass("");
        AccountFixtures.register("84912345678", "other-pw");
        assertEquals(text(R.string.user_existed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePasswordRules() {
        prefs().setHavePhoneNumber("84912345678");
        Account.savedPassword = null;
        Account screen = Robolectric.buildActivity(Account.class).setup().get();
        String[][] cases = {
                {"", "", text(R.string.Account_mis_password)},
                {"abc12", "abc12", text(R.string.account_mis_pass_short)},
                {"123456", "123456", text(R.string.account_pass_weak)},
                {"qwerty", "qwerty", text(R.string.account_pass_weak)},
                {"s3cret-pw", "", text(R.string.account_mis_repassword)},
                {"s3cret-pw", "s3cret-px", text(R.string.account_repass_mis_match)},
        };
        for (String[] c : cases) {
            screen.passwordInput.setText(c[0]);
            screen.repasswordInput.setText(c[1]);
            screen.nextButton.performClick();
            assertEquals(c[0], c[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(View.VISIBLE, screen.passwordLayout.getVisibility());
        }
        screen.repasswordInput.setText("s3cret-pw");
        screen.nextButton.performClick();
        assertEquals(View.VISIBLE, screen.emailLayout.getVisibility());

        // the second number may not be the verified one
        screen.customerNameInput.setText("Lan");
        screen.secondPhoneInput.setText("0912345678");
        screen.completeButton.performClick();
        assertEquals(text(R.string.alert_same_number),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
