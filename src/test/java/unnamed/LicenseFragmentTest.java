package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.await;
import static unnamed.AccountFixtures.infoDialogText;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.started;
import static unnamed.AccountFixtures.startedService;
import static unnamed.AccountFixtures.text;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;

import com.braverex.antispam.R;
import com.braverex.license.BuyBMSActivity;
import com.braverex.license.CustomerProInfoActivity;
import com.braverex.setup.KeyRequestActivity;
import com.braverex.setup.VerifyPhoneNumberActivity;
import com.braverex.sms.SendSMSService;
import com.braverex.ui.activity.BMSActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import stubs.server.AntiSpamServer;

/**
 * The licence panel of the main screen: to the key screen, buy online (Play billing or the
 * order form), the carrier SMS subscription, and which buttons show in which state.
 */
@RunWith(HttpClientTestRunner.class)
public class LicenseFragmentTest {
    static final long DAY = 24L * 60 * 60 * 1000;
    AntiSpamServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
        prefs().prefs.edit().putBoolean("welcome", true).putInt("FirstRun", 1).commit();
        prefs().setHavePhoneNumber("84912345678");
        prefs().setAccountLocation(1);
        prefs().setDateEnd(System.currentTimeMillis() + 30 * DAY - 60000);
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    static LicenseFragment panel() throws Exception {
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        main.licenseTitle.performClick();
        await(() -> main.licenseFragment != null && main.licenseFragment.getView() != null);
        return main.licenseFragment;
    }

    static String shown(View... views) {
        StringBuilder s = new StringBuilder();
        for (View v : views) {
            s.append(v.getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return s.toString();
    }

    @Test
    public void whichButtonsShowInWhichState() throws Exception {
        // the 30-day trial: a key can be entered, there is nothing to buy yet
        LicenseFragment p = panel();
        assertEquals(text(R.string.title) + " Home", LicenseFragment.appTitleView.getText().toString());
        assertEquals("0100", shown(LicenseFragment.buyButton, LicenseFragment.registerKeyButton,
                LicenseFragment.dayLeftView, p.customerInfoLayout));

        // an active licence: renewing is offered in its last 30 days
        prefs().setActive(true);
        prefs().setDateEnd(System.currentTimeMillis() + 100 * DAY);
        p = panel();
        assertEquals(text(R.string.title) + " Pro", LicenseFragment.appTitleView.getText().toString());
        assertEquals("0011", shown(LicenseFragment.buyButton, LicenseFragment.registerKeyButton,
                LicenseFragment.dayLeftView, p.customerInfoLayout));
        prefs().setDateEnd(System.currentTimeMillis() + 20 * DAY - 60000);
        p = panel();
        assertEquals("1111", shown(LicenseFragment.buyButton, LicenseFragment.registerKeyButton,
                LicenseFragment.dayLeftView, p.customerInfoLayout));
        assertEquals(text(R.string.have) + "20" + text(R.string.use_days), LicenseFragment.dayLeftView.getText().toString());
        p.updateInfoButton.performClick();
        assertNotNull(started(CustomerProInfoActivity.class));

        // a licence for the device: nothing to buy or enter
        prefs().setFullActive(true);
        p = panel();
        assertEquals("0000", shown(LicenseFragment.buyButton, LicenseFragment.registerKeyButton,
                LicenseFragment.dayLeftView, p.customerInfoLayout));
        assertEquals(text(R.string.license_device_base), LicenseFragment.licenseKeyView.getText().toString());
    }

    @Test
    public void theKeyButtonOpensTheKeyScreenAfterTheNumber() throws Exception {
        panel();
        LicenseFragment.registerKeyButton.performClick();
        assertNotNull(started(KeyRequestActivity.class));
        prefs().setHavePhoneNumber("");
        LicenseFragment.registerKeyButton.performClick();
        assertNotNull(started(VerifyPhoneNumberActivity.class));
    }

    @Test
    public void aPlayPurchaseEndsUnpaidWithoutTheBillingService() throws Exception {
        prefs().setAccountLocation(0);
        long end = prefs().getDateEnd(0);
        LicenseFragment p = panel();
        assertFalse(p.billingHelper.setupDone);
        LicenseFragment.buyButton.performClick();
        assertTrue(infoDialogText(), infoDialogText().startsWith("Error purchasing: IabResult: Billing service unavailable"));
        assertEquals(end, prefs().getDateEnd(0));
        assertFalse(prefs().isActive(false));
    }

    @Test
    public void theOrderFormSendsTheOrderAndBuysNothingByItself() throws Exception {
        prefs().setActive(true);
        prefs().setDateEnd(System.currentTimeMillis() + 20 * DAY);
        long end = prefs().getDateEnd(0);
        panel();
        LicenseFragment.buyButton.performClick();
        Intent form = started(BuyBMSActivity.class);
        assertEquals("01", prefs().prefs.getString("order_type", ""));

        BuyBMSActivity order = Robolectric.buildActivity(BuyBMSActivity.class, form).setup().get();
        order.nameEditText.setText("L");
        order.findViewById(R.id.bt_ok).performClick();
        assertEquals(View.VISIBLE, order.nameErrorTextView.getVisibility());
        assertEquals(0, prefs().prefs.getInt("order_status", 0));

        order.nameEditText.setText("Lan Nguyen");
        order.findViewById(R.id.bt_ok).performClick();
        assertTrue(order.isFinishing());
        assertEquals("Lan Nguyen", prefs().prefs.getString("order_name", ""));
        assertEquals("84912345678", prefs().prefs.getString("order_phone", ""));
        await(() -> prefs().prefs.getInt("order_status", 1) == 0);
        assertEquals("[Lan Nguyen/84912345678/01]", server.orders.toString());
        assertEquals(end, prefs().getDateEnd(0));
        assertFalse(prefs().isFullActive(false));
    }

    @Test
    public void theCarrierSubscriptionSmsGoesToTheSmsHostAndIsNotCountedAsPaid() throws Exception {
        prefs().setAccountLocation(3);
        long end = prefs().getDateEnd(0);
        panel();
        assertEquals(View.VISIBLE, LicenseFragment.registerKeyButton.getVisibility());
        for (int result : new int[]{0, SmsManager.RESULT_ERROR_GENERIC_FAILURE}) {
            LicenseFragment.registerKeyButton.performClick();
            Intent intent = startedService(SendSMSService.class);
            Robolectric.buildService(SendSMSService.class, intent).create().get().onHandleIntent(intent);
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("5550123", sms.getDestinationAddress());
            if (result != 0) {
                // the radio reports a failure: that is no payment either
                sms.getSentIntent().send(AccountFixtures.context(), result, null);
            }
            // the progress dialog is sent away (its animation would be drawn for the whole wait)
            ShadowDialog.getLatestDialog().cancel();
            ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
            assertEquals(text(R.string.buy_error), infoDialogText());
            assertFalse(prefs().isRenewedThailand(false));
            assertEquals(end, prefs().getDateEnd(0));
        }
    }
}
