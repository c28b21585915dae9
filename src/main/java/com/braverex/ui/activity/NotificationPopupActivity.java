/*
 * Shows the static popupContent as HTML in a popup over the lock screen, with an OK button that
 * closes it. popupContent must be assigned before the activity starts, because onCreate reads it
 * directly.
 */
package com.braverex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braverex.antispam.R;

public class NotificationPopupActivity extends Activity {

	public TextView contentView;
	public Button okButton;
	public static String popupContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three flags are separate bits, so adding them gives the same mask as OR-ing them:
		// turn the screen on, dismiss the keyguard, keep the screen on.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						+ WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						+ WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.notification_popup_layout);
		contentView = (TextView) findViewById(R.id.notification_content);
		contentView.setText(Html.fromHtml(popupContent));
		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setText(getString(R.string.ok));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okButtonOnClick(v);
			}
		});
	}

	public void okButtonOnClick(View view) {
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
