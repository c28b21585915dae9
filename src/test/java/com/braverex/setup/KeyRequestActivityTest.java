package com.braverex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AccountFixtures.await;
import static unnamed.AccountFixtures.infoDialogText;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.started;
import static unnamed.AccountFixtures.text;

import com.braverex.antispam.R;
import com.braverex.ui.activity.CongratuationActivity;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unnamed.AccountFixtures;
import unnamed.AppUtils;
import unnamed.HttpClientTestRunner;

/** A licence key goes to the licence server, which refuses it; the licence stays as it was. */
@RunWith(HttpClientTestRunner.class)
public class KeyRequestActivityTest {
    long trialEnd;

    @Before
    public void setUp() throws Exception {
        AccountFixtures.startServer();
        prefs().setHavePhoneNumber("84912345678");
        trialEnd = System.currentTimeMillis() + 10L * 24 * 60 * 60 * 1000;
        prefs().setDateEnd(trialEnd);
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    static KeyRequestActivity enter(String a, String b, String c) {
        KeyRequestActivity screen = Robolectric.buildActivity(KeyRequestActivity.class).setup().get();
        screen.firstKeyInput.setText(a);
        screen.secondKeyInput.setText(b);
        screen.thirdKeyInput.setText(c);
        screen.findViewById(R.id.ok_button).performClick();
        return screen;
    }

    @Test
    public void theKeyIsRefusedWithTheAppsMessage() throws Exception {
        enter("AB12", "CD34", "EF56");
        await(() -> text(R.string.key_Invalid).equals(infoDialogText()));
        assertNull(started(CongratuationActivity.class));
        assertEquals(trialEnd, prefs().getDateEnd(0));
        assertFalse(prefs().isActive(false));
        assertFalse(prefs().isFullActive(false));
    }

    @Test
    public void aKeyNeedsTwelveCharactersAndAVerifiedNumber() {
        enter("AB12", "CD34", "EF5");
        assertEquals(text(R.string.enter_wrong_key), infoDialogText());
        prefs().setHavePhoneNumber("");
        enter("AB12", "CD34", "EF56");
        assertEquals(text(R.string.must_login_before_enter_key), infoDialogText());
    }

    @Test
    public void theStatusChecksLeaveAnExpiredLicenceExpired() throws Exception {
        prefs().setDateEnd(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        prefs().setExperied(true);
        prefs().setRenewedThailand(true);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AppUtils.checkServiceStatus(AccountFixtures.context());
        AppUtils.checkBillingStatus(AccountFixtures.context());
        for (Thread check : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(check)) {
                check.join(10000);
            }
        }
        assertTrue(prefs().isExperied(false));
        // one subscription SMS renews no further: the carrier billing is not active
        assertFalse(prefs().isRenewedThailand(true));
    }
}
