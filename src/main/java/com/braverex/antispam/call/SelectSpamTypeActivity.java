/*
 * Shows a full-width, untitled dialog over the lock screen that asks the user to label a phone
 * number with one of three categories. The activity has no layout of its own. It finishes when the
 * dialog's dismiss listener acts or when the Back key is pressed.
 */
package com.braverex.antispam.call;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.SpamTypeDialog;

public class SelectSpamTypeActivity extends Activity {
    public AppPrefs preferences;

    public SelectSpamTypeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        this.preferences = AppPrefs.getInstance(this);
        // requestWindowFeature must come before any content is set; this activity never sets
        // content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // These flags let the prompt wake the screen, appear over the keyguard and keep the
        // display on while it is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // List order fixes each label's item position, 0 to 2, in the dialog.
        ArrayList<String> listTitle = new ArrayList();
        listTitle.add("Chăm sóc Khách hàng");
        listTitle.add("Bất động sản");
        listTitle.add("Số tôi biết");
        SpamTypeDialog dialog = new SpamTypeDialog(this, "Số điện thoại này là:", listTitle, 2);
        // OK and Cancel finish this activity through it.
        dialog.dismissListener = new SpamTypeSelectionListener(this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key closes the dialog and the activity
                if (event.getKeyCode() == 4) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    SelectSpamTypeActivity.this.finish();
                }

                // Returning false leaves the key to the dialog's default handling as well.
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        AppPrefs bPrefs = this.preferences;
        if (bPrefs.isBuildLog(false)) {
            String _log = "LOG::TimeBlockedNotifyActivity::onStart()";
            AppUtils.writeAntiSpamLog(_log);
        }

        super.onStart();
    }

    /**
     * A static nested class, so it holds the activity only through this explicit field.
     */
    public static class SpamTypeSelectionListener implements SpamTypeDialog.DismissListener {
        public final SelectSpamTypeActivity activity;

        public SpamTypeSelectionListener(SelectSpamTypeActivity activity) {
            this.activity = activity;
        }
    }
}
