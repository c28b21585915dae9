package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AccountFixtures.context;
import static unnamed.AccountFixtures.infoDialogText;
import static unnamed.AccountFixtures.prefs;
import static unnamed.AccountFixtures.text;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Locale;

import stubs.server.AntiSpamServer;

/** Language and log sending from the settings panel of the main screen. */
@RunWith(HttpClientTestRunner.class)
public class SettingFragmentTest {
    AntiSpamServer server;
    BMSActivity activity;
    SettingFragment panel;

    @Before
    public void setUp() throws Exception {
        server = AccountFixtures.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs().prefs.edit().putBoolean("welcome", true).putString("HavePhoneNumber", "84900000000")
                .putString("MD5Pass", "md5").commit();
        openPanel();
    }

    @After
    public void tearDown() throws Exception {
        AccountFixtures.stopServer();
    }

    void openPanel() throws Exception {
        activity = Robolectric.buildActivity(BMSActivity.class).setup().get();
        activity.settingTitle.performClick();
        AccountFixtures.await(() -> activity.settingFragment != null && activity.settingFragment.getView() != null);
        panel = activity.settingFragment;
    }

    @Test
    public void theChosenLanguageIsAppliedAndKept() throws Exception {
        // a finger on the spinner, then Thai
        panel.languageSpinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        panel.languageSpinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, prefs().getLanguage(0));
        assertEquals("th", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(BMSActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // a new start of the main screen applies the kept choice again
        for (Resources resources : new Resources[] {activity.getResources(), context().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.locale = Locale.ENGLISH;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        openPanel();
        assertEquals(3, panel.languageSpinner.getSelectedItemPosition());
        assertEquals("th", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void sendLogPostsTheLogFile() throws Exception {
        AppUtils.writeAntiSpamLog("a line of the log");
        panel.sendLogButton.performClick();
        AccountFixtures.await(() -> text(R.string.send_log_success).equals(infoDialogText()));
        // the copy sent is deleted once the server has it
        File[] left = new File(Environment.getExternalStorageDirectory(), "BKAV").listFiles();
        assertEquals(1, left.length);
        assertEquals("antispam.txt", left[0].getName());
    }

    @Test
    public void sendLogNeedsALogFileAndANetwork() {
        new File(Environment.getExternalStorageDirectory(), "BKAV/antispam.txt").delete();
        panel.sendLogButton.performClick();
        assertEquals(text(R.string.dont_have_log), infoDialogText());
        AppUtils.writeAntiSpamLog("a line of the log");
        AccountFixtures.network(false);
        panel.sendLogButton.performClick();
        assertEquals(text(R.string.no_network_connection), infoDialogText());
    }

    @Test
    public void checkForANewVersionAnswers() throws Exception {
        panel.updateButton.performClick();
        AccountFixtures.await(() -> text(R.string.not_detect_new_version).equals(infoDialogText()));
        assertFalse(prefs().prefs.getString("Last time update", "").isEmpty());

        // a phone reports a newer version, one with a part more: the user is told and led to the store page
        AppUtils.postEncryptedRequest(context(), server.url(), "username=84900000001&os_version=1&version=1.0.0.0.1");
        panel.updateButton.performClick();
        AccountFixtures.await(() -> text(R.string.new_version_found).equals(infoDialogText()));
        assertEquals("market://details?id=bms.main", shadowOf(activity).getNextStartedActivity().getDataString());

        // no server answers: the error is told and the progress dialog closes
        ServerUrls.versionUrl = "http://127.0.0.1:1/";
        panel.updateButton.performClick();
        AccountFixtures.await(() -> text(R.string.connection_error).equals(infoDialogText()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.progressDialog.isShowing());
        ServerUrls.versionUrl = null;
    }

    @Test
    public void theSupportLinksDialMailAndBrowse() {
        panel.supportPhone.performClick();
        assertEquals("tel:" + panel.supportPhoneNumber, shadowOf(activity).getNextStartedActivity().getDataString());
        panel.supportEmail.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + text(R.string.support_email_content), mail.getDataString());
        panel.supportWeb.performClick();
        assertEquals("http://" + text(R.string.support_web_content), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
