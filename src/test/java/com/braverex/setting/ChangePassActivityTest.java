package com.braverex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.AccountFixtures.await;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.text;

import com.braverex.antispam.R;
import com.braverex.setup.EnterPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountFixtures;
import unnamed.HttpClientTestRunner;

/** The password is changed on the server, and the new one is accepted where the old one was. */
@RunWith(HttpClientTestRunner.class)
public class ChangePassActivityTest {

    @Before
    public void setUp() throws Exception {
        AccountFixtures.startServer();
        AccountFixtures.register("84912345678", "s3cret-pw");
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    static ChangePassActivity change(String old, String newPassword, String again) {
        ChangePassActivity screen = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        screen.oldPassEdit.setText(old);
        screen.newPassEdit.setText(newPassword);
        screen.confirmPassEdit.setText(again);
        screen.okButton.performClick();
        return screen;
    }

    /** The password screen's verdict: true when it lets the user in. */
    static boolean accepted(String password) {
        EnterPasswordActivity screen = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        screen.passwordField.setText(password);
        screen.findViewById(R.id.b_activity_enter_password_login).performClick();
        return screen.isFinishing();
    }

    @Test
    public void theNewPasswordReplacesTheOld() throws Exception {
        String[][] refused = {
                {"wrong-pw", "n3w-secret", "n3w-secret", text(R.string.wrong_pass)},
                {"s3cret-pw", "n3w", "n3w", text(R.string.account_mis_pass_short)},
                {"s3cret-pw", "n3w-secret", "n3w-secre7", text(R.string.account_repass_mis_match)},
        };
        // as after a login; a wrong old password must not replace it
        prefs().setPlainTextPass("s3cret-pw");
        for (String[] c : refused) {
            assertFalse(change(c[0], c[1], c[2]).isFinishing());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertEquals("s3cret-pw", prefs().prefs.getString("PLAIN_TEXT_PASS", ""));
        }

        ChangePassActivity screen = change("s3cret-pw", "n3w-secret", "n3w-secret");
        await(screen::isFinishing);
        assertEquals(text(R.string.change_pass_success), ShadowToast.getTextOfLatestToast());
        // the e-mail and phone changes of this session send the new one
        assertEquals("n3w-secret", prefs().prefs.getString("PLAIN_TEXT_PASS", ""));

        AccountFixtures.network(false);
        assertTrue(accepted("n3w-secret"));
        assertFalse(accepted("s3cret-pw"));

        // the server takes the new password from a phone that does not know it yet
        AccountFixtures.network(true);
        prefs().setMd5Pass("");
        prefs().setPassNotVerified(true);
        EnterPasswordActivity fresh = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        fresh.passwordField.setText("n3w-secret");
        fresh.findViewById(R.id.b_activity_enter_password_login).performClick();
        await(() -> prefs().prefs.getString("MD5Pass", "").length() > 0);
        assertEquals(1, prefs().getLoginOk(0));
    }
}
