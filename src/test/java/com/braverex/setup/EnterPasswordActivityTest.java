package com.braverex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.await;
import static unnamed.AccountFixtures.infoDialogText;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.text;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braverex.antispam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import stubs.server.AntiSpamServer;
import unnamed.AccountFixtures;
import unnamed.AppUtils;
import unnamed.HttpClientTestRunner;
import unnamed.ResourceIds;

/** The password (or a fingerprint) unlocks the account's settings; a forgotten one by e-mail. */
@RunWith(HttpClientTestRunner.class)
public class EnterPasswordActivityTest {
    AntiSpamServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
        AccountFixtures.register("84912345678", "s3cret-pw");
        prefs().setLoginOk(0);
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    static EnterPasswordActivity enter(String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterPasswordActivity.class)
                .putExtra("extra_from_call", 1);
        EnterPasswordActivity screen = Robolectric.buildActivity(EnterPasswordActivity.class, intent).setup().get();
        screen.passwordField.setText(password);
        screen.findViewById(R.id.b_activity_enter_password_login).performClick();
        return screen;
    }

    static boolean refused(EnterPasswordActivity screen) {
        return screen.passwordField.getText().length() == 0
                && text(R.string.wrong_pass).equals(screen.passwordField.getHint().toString());
    }

    @Test
    public void theAccountPasswordUnlocksAndAWrongOneIsRefused() throws Exception {
        AccountFixtures.network(false);
        EnterPasswordActivity screen = enter("wrong-pw");
        assertTrue(refused(screen));
        assertFalse(screen.isFinishing());

        screen = enter("s3cret-pw");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, prefs().getLoginOk(0));
        assertEquals("s3cret-pw", prefs().prefs.getString("PLAIN_TEXT_PASS", ""));

        // with the network the server is asked, and refuses too
        AccountFixtures.network(true);
        EnterPasswordActivity online = enter("wrong-pw");
        await(() -> refused(online));

        // a password changed on another phone: the server accepts what the local check refused
        prefs().setMd5Pass(AppUtils.md5Hex("bkisold-pw".getBytes()));
        prefs().setPlainTextPass("old-pw");
        EnterPasswordActivity changed = enter("s3cret-pw");
        await(() -> "s3cret-pw".equals(prefs().prefs.getString("PLAIN_TEXT_PASS", "")));
        assertTrue(changed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(changed).getResultCode());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndMailed() throws Exception {
        EnterPasswordActivity screen = enter("");
        screen.findViewById(R.id.b_activity_enter_password_forgot).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.b_dialog_checkbox_layout_button_ok).performClick();

        await(() -> server.mailSentTo("lan@example.org") != null);
        String newPassword = server.mailSentTo("lan@example.org");
        await(() -> infoDialogText() != null && infoDialogText().startsWith(text(R.string.recover_pass_sent_email)));

        AccountFixtures.network(false);
        assertTrue(enter(newPassword).isFinishing());
        assertTrue(refused(enter("s3cret-pw")));
    }

    @Test
    public void aFingerprintUnlocksWhereTheDeviceHasOne() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        EnterPasswordActivity screen = enter("");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_banner_bms_logo_fingerprint).getVisibility());

        screen.fingerprintAuth.onAuthenticationFailed();
        assertEquals(text(R.string.pl_fingerprint_fail), screen.passwordField.getHint().toString());
        screen.fingerprintAuth.onAuthenticationSucceeded(null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
