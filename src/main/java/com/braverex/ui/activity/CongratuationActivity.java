/*
 * Shows a purchase thank-you screen that can appear over the lock screen; the first OK press swaps
 * in a second message with the license end date from preferences, and a second press closes the
 * screen.
 */
package com.braverex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braverex.antispam.R;

import unnamed.AppPrefs;
import unnamed.AppUtils;

public class CongratuationActivity extends Activity
{

    public Button okButton;
    public int clickCount = 0;
    public TextView detailsText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // These flags let the window dismiss the keyguard, turn the display on and keep it on
        // while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.congratuation_layout);
        detailsText = (TextView) findViewById(R.id.details);
        okButton = (Button) findViewById(R.id.CongratuationOkButton);
        // The activity finishes at once if the layout lacks either view.
        if (detailsText == null || okButton == null)
        {
            finish();
        } else
        {
            okButton.setText(getString(R.string.ok));
            detailsText.setText(getString(R.string.thanks_for_buy_license_key_1));
            okButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // clickCount counts presses since the last onStart: a value of 1 shows the end
                    // date, and 2 or more finishes.
                    clickCount++;
                    if (clickCount > 1)
                    {
                        finish();
                    } else
                    {
                        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
                        detailsText.setText(getString(R.string.thanks_for_buy_license_key_2) + AppUtils.formatMillisDate(prefs.getDateEnd(0L)));
                    }
                }
            });
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarting resets the count, so the first press after returning shows the end-date text
        // again instead of closing.
        clickCount = 0;
    }
}
