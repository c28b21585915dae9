/*
 * Shows a dialog, over the lock screen if needed, with the counts of blocked calls and SMS read
 * from two AppPrefs counters, then sets both counters to zero. The close button opens
 * SpamDiaryActivity; Back only dismisses and finishes.
 */
package com.braverex.antispam.ui;

import com.braverex.antispam.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.InfoDialog;

/**
 * Shows how many calls and messages were blocked by the time rules and
 * resets the counters.
 */

public class TimeBlockedNotifyActivity extends Activity {

    public InfoDialog notifyDialog;
    public AppPrefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        prefs = AppPrefs.getInstance(this);

        // Removes the title bar and sizes the window to full width and content height.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // These flags turn the screen on, dismiss the keyguard and keep the screen on while the
        // activity is shown, so the report is visible on a locked device.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The optional rule name extra adds a bold name line only when it is non-empty.
        String ruleName = getIntent().getStringExtra("Rule's mName");
        String message = "";
        if (ruleName != null && ruleName.length() != 0) {
            message += getString(R.string.name) + "<b>" + ruleName + "</b><br></br>";
        }
        message += "\n" + getString(R.string.number_of_call) +
                "<b>" + this.prefs.preferences.getInt("numberOfPrivateCallBlocked", 0) + "</b><br></br>"
                + getString(R.string.number_of_sms) +
                "<b>"
                + this.prefs.preferences.getInt("numberOfPrivateSMSBlocked", 0) + "</b>";

        // The counters are reset only after being read into the message, so the next report counts
        // only new blocks.
        this.prefs.preferences.edit()
                .putInt("numberOfPrivateCallBlocked", 0).commit();
        this.prefs.preferences.edit()
                .putInt("numberOfPrivateSMSBlocked", 0).commit();
        notifyDialog = new InfoDialog(this,
                getString(R.string.private_blocked_notify_title),
                message);
        notifyDialog.onCloseListener = new InfoDialog.OnCloseListener() {

            @Override
            public void onCloseClick() {
                // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(
                        getApplicationContext(), SpamDiaryActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_FROM_BACKGROUND);
                getApplicationContext().startActivity(intent);
                finish();
            }
        };
        notifyDialog.show();

        notifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back dismisses the dialog and finishes the activity. Returning false leaves the
                // key event unconsumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    TimeBlockedNotifyActivity.this.finish();
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        // Writes the log line only when isBuildLog(false) returns true.
        if (this.prefs.isBuildLog(false))
            AppUtils.writeAntiSpamLog("LOG::TimeBlockedNotifyActivity::onStart()");

        super.onStart();
    }

}
