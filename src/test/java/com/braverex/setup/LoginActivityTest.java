package com.braverex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.await;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.started;
import static unnamed.AccountFixtures.text;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.braverex.antispam.R;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.BMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountFixtures;
import unnamed.HttpClientTestRunner;

/** Log in with the account's password, a new password by SMS when it is forgotten. */
@RunWith(HttpClientTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AccountFixtures.startServer();
        AccountFixtures.register("84912345678", "s3cret-pw");
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    LoginActivity login(String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.passwordEditText.setText(password);
        screen.loginButton.performClick();
        return screen;
    }

    /** The account on a phone that has not logged in yet: the number is known, the password not. */
    void newPhone() {
        prefs().setMd5Pass("");
        prefs().setPassNotVerified(true);
        prefs().setLoginOk(0);
    }

    @Test
    public void theServerLogsTheAccountInOnANewPhoneAndRefusesAWrongPassword() throws Exception {
        newPhone();
        login("wrong-pw");
        await(() -> text(R.string.wrong_pass).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs().prefs.getString("MD5Pass", ""));

        login("s3cret-pw");
        await(() -> started(BMSActivity.class) != null);
        assertEquals(1, prefs().getLoginOk(0));
        assertEquals("lan@example.org", prefs().prefs.getString("BMISEmail", ""));
        // the stored password now opens the app without the server
        AccountFixtures.network(false);
        prefs().setLoginOk(0);
        assertTrue(login("s3cret-pw").isFinishing());
        assertEquals(1, prefs().getLoginOk(0));
    }

    @Test
    public void theRegisteredPasswordIsCheckedOnThePhoneWithoutTheServer() {
        AccountFixtures.network(false);
        LoginActivity screen = login("wrong-pw");
        assertEquals(text(R.string.wrong_pass), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getLoginOk(0));
        screen = login("s3cret-pw");
        assertTrue(screen.isFinishing());
        assertEquals(1, prefs().getLoginOk(0));
    }

    @Test
    public void skipIsOfferedWhileThePasswordIsNotVerified() {
        newPhone();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.skipButton.getVisibility());
        screen.skipButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2, prefs().getSkipLoginCounter(3));
    }

    @Test
    public void aForgottenPasswordIsReplacedAndSentToTheTrustedPhone() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.forgotButton.performClick();
        screen.smsCheckBox.setChecked(true);
        screen.emailCheckBox.setChecked(false);
        screen.skipButton.performClick();

        final Intent[] sms = new Intent[1];
        await(() -> (sms[0] = AccountFixtures.startedService(SendSMSService.class)) != null);
        Robolectric.buildService(SendSMSService.class, sms[0]).create().get().onHandleIntent(sms[0]);
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent =
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0987654321", sent.getDestinationAddress());
        String newPassword = sent.getText().substring(text(R.string.new_reset_pass_notify).length());
        assertEquals(6, newPassword.length());

        // the new password opens the app, on this phone and through the server
        AccountFixtures.network(false);
        assertTrue(login(newPassword).isFinishing());
        AccountFixtures.network(true);
        newPhone();
        login("s3cret-pw");
        await(() -> text(R.string.wrong_pass).equals(ShadowToast.getTextOfLatestToast()));
        login(newPassword);
        assertNotNull(awaitStarted(BMSActivity.class));
    }

    static Intent awaitStarted(Class<?> activity) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = started(activity)) != null);
        return next[0];
    }
}
