package com.braverex.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.await;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.started;
import static unnamed.AccountFixtures.startedService;
import static unnamed.AccountFixtures.text;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;

import com.braverex.antispam.R;
import com.braverex.setup.KeyRequestActivity;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.NotificationPopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import stubs.server.AntiSpamServer;
import unnamed.AccountFixtures;
import unnamed.AppUtils;
import unnamed.HttpClientTestRunner;

/** The monthly carrier subscription by SMS, the renewal popup and the expiry screens. */
@RunWith(HttpClientTestRunner.class)
public class RenewalPromptsTest {
    AntiSpamServer server;
    long end;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
        prefs().setHavePhoneNumber("84912345678");
        prefs().setAccountName("Lan");
        end = System.currentTimeMillis() + 15L * 24 * 60 * 60 * 1000;
        prefs().setDateEnd(end);
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    @Test
    public void theMonthlySubscriptionSmsGoesToTheSmsHost() {
        MonthlyLicenseRecommendActivity offer = Robolectric.buildActivity(MonthlyLicenseRecommendActivity.class).setup().get();
        offer.findViewById(R.id.ok_button).performClick();
        assertTrue(offer.isFinishing());
        assertEquals(31, AppUtils.failureCount);

        Intent intent = startedService(SendSMSService.class);
        Robolectric.buildService(SendSMSService.class, intent).create().get().onHandleIntent(intent);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9205", sms.getDestinationAddress());

        Intent thanks = started(NotificationPopupActivity.class);
        NotificationPopupActivity popup = Robolectric.buildActivity(NotificationPopupActivity.class, thanks).setup().get();
        assertEquals(text(R.string.thanks_for_buy_license_viettel), popup.contentView.getText().toString());
        // the carrier's answer is not here: the licence is as it was
        assertEquals(end, prefs().getDateEnd(0));
        assertFalse(prefs().isActive(false));
    }

    @Test
    public void theRenewalPopupTakesAnOrder() throws Exception {
        AppUtils.remainingDays = 15;
        GiaHanBMSPopupActivity popup = Robolectric.buildActivity(GiaHanBMSPopupActivity.class).setup().get();
        assertTrue(popup.messageTextView.getText().toString().contains("15"));
        popup.giaHanOkButton.performClick();
        assertEquals(View.VISIBLE, popup.okLayout.getVisibility());
        assertTrue(prefs().isExtensionOk(false));

        popup.nameEditText.setText("Lan Nguyen");
        popup.phoneEditText.setText("0912");
        popup.confirmButton.performClick();
        assertEquals(View.VISIBLE, popup.phoneErrorTextView.getVisibility());
        popup.phoneEditText.setText("0912345678");
        popup.confirmButton.performClick();
        assertTrue(popup.isFinishing());
        await(() -> server.orders.contains("Lan Nguyen/0912345678/07"));

        // "not now" leaves an order with the account's name and number, for a call back
        popup = Robolectric.buildActivity(GiaHanBMSPopupActivity.class).setup().get();
        popup.giaHanOkButton.performClick();
        popup.cancelConfirmButton.performClick();
        await(() -> server.orders.contains("Lan/84912345678/08"));
        assertEquals(end, prefs().getDateEnd(0));
    }

    @Test
    public void theExpiryScreensOfferWhatTheLocationSells() {
        prefs().setAccountLocation(1);
        LicenseExpiredActivity expired = Robolectric.buildActivity(LicenseExpiredActivity.class).setup().get();
        expired.orderButton.performClick();
        assertNotNull(started(BuyBMSActivity.class));
        expired.registerButton.performClick();
        assertNotNull(started(KeyRequestActivity.class));

        prefs().setAccountLocation(0);
        expired = Robolectric.buildActivity(LicenseExpiredActivity.class).setup().get();
        assertEquals(View.GONE, expired.registerButton.getVisibility());
        expired.orderButton.performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=bms.main", market.getDataString());

        prefs().setAccountLocation(3);
        expired = Robolectric.buildActivity(LicenseExpiredActivity.class).setup().get();
        assertEquals(View.GONE, expired.orderButton.getVisibility());

        prefs().setAccountLocation(1);
        UpgradeBMSPro upgrade = Robolectric.buildActivity(UpgradeBMSPro.class).setup().get();
        upgrade.orderButton.performClick();
        assertNotNull(started(BuyBMSActivity.class));
        assertEquals("05", prefs().prefs.getString("order_type", ""));
    }
}
