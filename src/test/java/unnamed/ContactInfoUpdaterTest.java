package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.await;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.text;

import android.app.Activity;
import android.content.Intent;

import com.braverex.antispam.R;
import com.braverex.license.CustomerProInfoActivity;
import com.braverex.setup.EnterPasswordActivity;
import com.braverex.ui.activity.BMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AntiSpamServer;

/** The trusted phone and e-mail from the settings panel, the customer profile. */
@RunWith(HttpClientTestRunner.class)
public class ContactInfoUpdaterTest {
    AntiSpamServer server;
    BMSActivity main;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
        AccountFixtures.register("84912345678", "s3cret-pw");
        prefs().prefs.edit().putBoolean("welcome", true).commit();
        prefs().setLoginOk(0);
        main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        main.settingTitle.performClick();
        await(() -> main.settingFragment != null && main.settingFragment.getView() != null);
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    String lookUp() {
        return AppUtils.postEncryptedRequest(AccountFixtures.context(), server.url(), "username=84912345678&imei=x");
    }

    /** The password screen the panel asks first, answered with the account's password. */
    void enterPassword() {
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EnterPasswordActivity.class.getName(), asked.intent.getComponent().getClassName());
        EnterPasswordActivity screen = Robolectric.buildActivity(EnterPasswordActivity.class, asked.intent).setup().get();
        screen.passwordField.setText("s3cret-pw");
        screen.findViewById(R.id.b_activity_enter_password_login).performClick();
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void theTrustedPhoneAndTheEmailChangeAfterThePassword() throws Exception {
        main.settingFragment.getView().findViewById(R.id.iv_fragment_setting_change_phone_second).performClick();
        enterPassword();
        EditTextDialog phone = (EditTextDialog) ShadowDialog.getLatestDialog();
        phone.inputField.setText("0977111");
        phone.b_ok_2.performClick();
        assertEquals(text(R.string.msg_phone_not_good),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        main.settingFragment.verifyCode("");
        phone = (EditTextDialog) ShadowDialog.getLatestDialog();
        phone.inputField.setText("0977 111 222");
        phone.b_ok_2.performClick();
        await(() -> "0977111222".equals(prefs().prefs.getString("Have2PhoneNumber", "")));
        assertEquals("0977111222", main.settingFragment.secondPhoneValue.getText().toString());
        assertTrue(lookUp().contains("emei:0977111222"));

        // the password was given once in this session: the e-mail dialog opens at once
        main.settingFragment.getView().findViewById(R.id.iv_fragment_setting_change_email).performClick();
        EditTextDialog email = (EditTextDialog) ShadowDialog.getLatestDialog();
        email.inputField.setText("lan@example.net");
        email.b_ok.performClick();
        await(() -> "lan@example.net".equals(prefs().prefs.getString("BMISEmail", "")));
        assertEquals("lan@example.net", main.settingFragment.emailValue.getText().toString());
        assertTrue(lookUp().contains("email:lan@example.net"));
    }

    @Test
    public void aChangeWithAWrongPasswordIsRefused() throws Exception {
        prefs().setPlainTextPass("wrong-pw");
        main.settingFragment.verifyCode("0977111222");
        ((EditTextDialog) ShadowDialog.getLatestDialog()).b_ok_2.performClick();
        await(() -> text(R.string.unsuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0987654321", prefs().prefs.getString("Have2PhoneNumber", ""));
    }

    @Test
    public void theCustomerProfileIsStored() throws Exception {
        CustomerProInfoActivity profile = Robolectric.buildActivity(CustomerProInfoActivity.class).setup().get();
        profile.nameEditText.setText("Lan Nguyen");
        profile.addressEditText.setText("1 Main St");
        profile.phoneEditText.setText("0977111222");
        profile.emailEditText.setText("lan@example.net");
        profile.findViewById(R.id.button_update).performClick();

        await(() -> "Lan Nguyen".equals(prefs().prefs.getString("customerProInfoName", ""))
                && "1 Main St".equals(prefs().prefs.getString("customerProInfoAddress", ""))
                && "0977111222".equals(prefs().prefs.getString("customerProInfoPhoneNumber", ""))
                && "lan@example.net".equals(prefs().prefs.getString("customerProInfoEmail", "")));
        assertTrue(profile.isFinishing());
        // the account keeps its own name and e-mail (a password reset is mailed there)
        assertTrue(lookUp().contains("email:lan@example.org\ncustommer_name:Lan\n"));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }
}
