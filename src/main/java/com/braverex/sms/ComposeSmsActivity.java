package com.braverex.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AppPrefs;

/**
 * The SENDTO (sms:, smsto:) activity Android asks of a default SMS app. This app composes no
 * messages: it holds the role only while it restores messages, so the request goes on to the SMS
 * app that was the default before (kept as "old_default_sms_package").
 */
public class ComposeSmsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String oldDefault = AppPrefs.getInstance(this).prefs.getString("old_default_sms_package", "");
        if (oldDefault.length() > 0 && !oldDefault.equals(getPackageName())) {
            Intent intent = new Intent(getIntent());
            intent.setComponent(null);
            intent.setPackage(oldDefault);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
