/*
 * Shows a one-time welcome screen whose agreement sentence contains a clickable terms phrase that
 * opens the license page in a browser. Pressing continue saves the "welcome" flag and opens
 * BMSActivity, passing on the launch extras. Once the flag is set, onResume sends the user
 * straight on to BMSActivity and closes this screen.
 */
package com.braverex.setup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.Logger;

public class Welcome extends Activity {

    public TextView content;

    public TextView licenseAgreement;

    public Button continueButton;

    public AppPrefs settings;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default Back handling, starts the home screen in a new task so the user lands
        // on the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = AppPrefs.getInstance(getApplicationContext());

        getPackageName();
        AppUtils.isPackageInstalled("com.braverex.bphone.bms", getApplicationContext());

        setContentView(R.layout.welcome);

        content = (TextView) findViewById(R.id.tv_welcome_content);
        licenseAgreement = (TextView) findViewById(R.id.tv_welcome_license_agreement);
        continueButton = (Button) findViewById(R.id.b_welcome_continue);

        content.setText(getString(R.string.welcome));
        String continue_txt = getString(R.string.continue_);
        continueButton.setText(continue_txt);

        /*
         * Change color + Set Underline + CLickable to TT phrase
         */

        String tt = getString(R.string.welcome_tt);
        // The sentence is built from a format resource containing the continue label and the terms
        // phrase. Both positions are found with indexOf. If either text is missing, the index is
        // -1 and setSpan throws, which leads to the fallback below.
        String text = getString(R.string.welcome_first_guide_agreement, continue_txt, tt);
        try {

            int lowercase = text.indexOf(continue_txt);
            int tt_start_index = text.indexOf(tt);

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            // make bold 'Tiếp tục'
            stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), lowercase,
                    lowercase + continue_txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The terms range gets both the clickable span and a white colour, so the link stands
            // out without a default style.
            stringBuilder.setSpan(new EulaSpan(this), tt_start_index, tt_start_index + tt.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(
                    new ForegroundColorSpan(getResources().getColor(android.R.color.white)), tt_start_index,
                    tt_start_index + tt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The view is made non-focusable so that taps reach LinkMovementMethod. The
            // transparent highlight hides the press highlight.
            licenseAgreement.setFocusableInTouchMode(false);
            licenseAgreement.setFocusable(false);

            licenseAgreement.setText(stringBuilder);
            licenseAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            licenseAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when the spans cannot be placed: the whole text becomes one click target
            // for the license page.
            licenseAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEulaFromSpan(Welcome.this);
                }
            });
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before navigating. This screen is not finished here, but if it
                // resumes, onResume sees the flag, starts BMSActivity again and finishes.
                Logger.saveFlag(settings.prefs, "welcome", true);
                overridePendingTransition(0, 0);
                Bundle extras = getIntent().getExtras();
                Intent intent = new Intent(Welcome.this, BMSActivity.class);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                startActivity(intent);
            }
        });

        AppUtils.setHomepageClickListener(this);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so a returning user is forwarded without this screen's
        // resume work.
        if (settings != null
                && settings.prefs.getBoolean("welcome", false)) {
            Bundle extras = getIntent().getExtras();
            Intent intent = new Intent(Welcome.this, BMSActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        }

        super.onResume();
    }

    public class EulaSpan extends ClickableSpan {

        public EulaSpan(Context context) {
        }

        @Override
        public final void onClick(View widget) {
            // Clears focus before opening the page, so the text view does not keep a focus
            // highlight.
            widget.clearFocus();
            openEulaFromSpan(Welcome.this);

        }
    }

    public final void openEulaUrl() {
        // A missing browser raises ActivityNotFoundException, which is ignored. Other runtime
        // exceptions are rethrown to the caller.
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(getString(R.string.eula_url)));
            startActivity(it);
        } catch (ActivityNotFoundException e0) {
        } catch (RuntimeException e1) {
            throw e1;
        } catch (Exception e) {
        }
    }

    public static void openEulaFromSpan(Welcome activity) {
        activity.openEulaUrl();
    }
}
