package com.braverex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.setup.Welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class BMSActivityTest {
    private static final long DAYS_30 = 30L * 24 * 60 * 60 * 1000;
    private Application app;
    private AppPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        prefs = AppPrefs.getInstance(app);
    }

    // The launcher's start: the activity the manifest marks MAIN/LAUNCHER.
    private BMSActivity launch() {
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BMSActivity.class.getName(), main.getComponent().getClassName());
        BMSActivity activity = Robolectric.buildActivity(BMSActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The started activity of the given class, the others started since dropped; null if none.
    private Intent started(Class<?> type) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (found == null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    @Test
    public void firstRunStartsTheTrialShowsWelcomeAndContinuesToTheMainScreen() {
        long before = System.currentTimeMillis();
        launch();
        long dateEnd = prefs.getDateEnd(-1L);
        assertTrue(dateEnd >= before + DAYS_30 && dateEnd <= System.currentTimeMillis() + DAYS_30);
        assertEquals(false, prefs.isExperied(true));

        Intent welcomeIntent = started(Welcome.class);
        assertNotNull(welcomeIntent);
        Welcome welcome = Robolectric.buildActivity(Welcome.class, welcomeIntent).setup().get();
        Spanned agreement = (Spanned) welcome.licenseAgreement.getText();
        // the link is white: the screen behind it is dark, the rest of the sentence light
        View screen = ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(Color.luminance(((ColorDrawable) screen.getBackground()).getColor()) < 0.2f
                && Color.luminance(welcome.licenseAgreement.getCurrentTextColor()) > 0.4f);
        ClickableSpan[] links = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(welcome.licenseAgreement);
        Intent eula = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        assertEquals(app.getString(R.string.eula_url), eula.getDataString());
        // with no app for web links, the link does nothing
        shadowOf(app).checkActivities(true);
        links[0].onClick(welcome.licenseAgreement);
        shadowOf(app).checkActivities(false);

        welcome.continueButton.performClick();
        assertTrue(prefs.isWelcome(false));
        assertNotNull(started(BMSActivity.class));

        // the next start neither welcomes again nor moves the trial's end
        launch();
        assertNull(started(Welcome.class));
        assertEquals(dateEnd, prefs.getDateEnd(-1L));
    }

    @Test
    public void eachPanelOpensFromItsTitleAndClosesAgain() {
        prefs.preferences.edit().putString("HavePhoneNumber", "0901234567").commit();
        BMSActivity main = launch();
        View[][] panels = {
                {main.spamTitle, main.spamOpenLayout, main.spamUpButton},
                {main.backupTitle, main.backupOpenLayout, main.backupUpButton},
                {main.licenseTitle, main.licenseOpenLayout, main.licenseUpButton},
                {main.settingTitle, main.settingOpenLayout, main.settingUpButton}};
        for (View[] panel : panels) {
            assertEquals(View.GONE, panel[1].getVisibility());
            panel[0].performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, panel[1].getVisibility());
            panel[2].performClick();
            assertEquals(View.GONE, panel[1].getVisibility());
        }
        // opening one panel closes the one that was open
        main.spamTitle.performClick();
        main.settingTitle.performClick();
        assertEquals(View.GONE, main.spamOpenLayout.getVisibility());
        assertEquals(app.getString(R.string.spam_title), main.spamTitle.getText().toString());
        assertNotNull(main.spamFragment.getView());
        assertNotNull(main.settingFragment.getView());
    }

    @Test
    public void helpButtonsOpenHelpWithThePanelsText() {
        BMSActivity main = launch();
        started(Welcome.class);
        View[] buttons = {main.spamHelpButton, main.backupHelpButton};
        int[] texts = {R.string.help_spam_text, R.string.help_backup_text};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(HelpActivity.class))
                    .setup().get();
            assertEquals(app.getString(R.string.help),
                    ((TextView) help.findViewById(R.id.tv_banner_bms_notice_title)).getText().toString());
            assertEquals(app.getString(texts[i]),
                    ((TextView) help.findViewById(R.id.help_textview)).getText().toString());
            help.findViewById(R.id.ib_banner_bms_notice_back).performClick();
            assertTrue(help.isFinishing());
        }
    }
}
