package com.braverex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.await;
import static unnamed.AccountFixtures.infoDialogText;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.started;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.braverex.antispam.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AntiSpamServer;
import unnamed.AccountFixtures;
import unnamed.HttpClientTestRunner;
import unnamed.ServerUrls;

/** The number is verified by the code the server sends by SMS. */
@RunWith(HttpClientTestRunner.class)
public class VerifyPhoneNumberActivityTest {
    static final String NUMBER = "84912345678";
    AntiSpamServer server;
    VerifyPhoneNumberActivity screen;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
        screen = Robolectric.buildActivity(VerifyPhoneNumberActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    /** Types the number and waits for the code field. */
    String requestCode() throws Exception {
        screen.etPhoneNumber.setText("0912 345 678");
        screen.btVerifyPhoneNumber.performClick();
        await(() -> screen.getString(R.string.verify).equals(screen.btVerifyPhoneNumber.getText().toString()));
        assertEquals(View.VISIBLE, screen.reVerifyProgress.getVisibility());
        return server.codeSentTo(NUMBER);
    }

    @Test
    public void theCodeFromTheSmsVerifiesTheNumberAndOpensRegistration() throws Exception {
        screen.etOTP.setText(requestCode());
        screen.btVerifyPhoneNumber.performClick();

        final Intent[] next = new Intent[1];
        await(() -> (next[0] = started(Account.class)) != null);
        assertEquals(NUMBER, prefs().prefs.getString("HavePhoneNumber", ""));
        assertEquals(1, prefs().getAccountLocation(0));
    }

    @Test
    public void aNewNumberFromThailandOpensRegistrationOnce() throws Exception {
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("th");
        screen.etOTP.setText(requestCode());
        screen.btVerifyPhoneNumber.performClick();
        await(screen::isFinishing);
        assertEquals(3, prefs().getAccountLocation(0));
        assertNotNull(started(Account.class));
        assertNull(started(Account.class));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String code = requestCode();
        screen.etOTP.setText("12345");
        screen.btVerifyPhoneNumber.performClick();
        assertEquals(screen.getString(R.string.phone_verify_otp_error), ShadowToast.getTextOfLatestToast());

        screen.etOTP.setText(code.equals("000000") ? "000001" : "000000");
        screen.btVerifyPhoneNumber.performClick();
        await(() -> screen.getString(R.string.phone_verify_otp_error).equals(infoDialogText()));
        assertEquals("", prefs().prefs.getString("HavePhoneNumber", ""));
        assertNull(started(Account.class));
    }

    @Test
    public void afterTwoMinutesWithoutTheCodeTheNumberCanBeSentAgain() throws Exception {
        String first = requestCode();
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.verify_error), infoDialogText());
        assertTrue(screen.btTry.isShown());

        screen.btTry.performClick();
        assertEquals(View.GONE, screen.btTry.getVisibility());
        // a new code (one in a million is the same as the first)
        await(() -> !first.equals(server.codeSentTo(NUMBER)));
    }

    @Test
    public void countryCodesAndTheAccountLocation() throws Exception {
        // +84 is chosen at the start; Thailand (66) sets location 3, as its network code does
        assertEquals("+84", screen.tvCountryCode.getText().toString());
        int thailand = java.util.Arrays.asList(ServerUrls.COUNTRY_CODES).indexOf("66");
        screen.spCountry.setSelection(thailand);
        ShadowLooper.idleMainLooper();
        assertEquals("+66", screen.tvCountryCode.getText().toString());
        assertEquals("+66", prefs().prefs.getString("countrycode", ""));
        assertEquals(3, prefs().getAccountLocation(0));

        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String[][] cases = {{"kr", "5"}, {"ind", "4"}, {"ae", "6"}, {"idn", "7"}, {"vn", "1"}, {"fr", "0"}, {"", "1"}};
        for (String[] c : cases) {
            shadowOf(telephony).setNetworkCountryIso(c[0]);
            screen.detectAccountLocation();
            assertEquals(c[0], Integer.parseInt(c[1]), prefs().getAccountLocation(-1));
        }
    }
}
