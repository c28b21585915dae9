package com.braverex.sms;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SENDTO (sms:, smsto:) activity Android asks of a default SMS app. This app composes no
 * messages: it holds the role only while it restores messages.
 */
public class ComposeSmsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
