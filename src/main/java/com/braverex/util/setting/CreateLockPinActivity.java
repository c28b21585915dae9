/*
 * Lets the user type a PIN twice on an on-screen keyboard and, when both entries match, stores an
 * MD5 hex digest of the PIN and records the lock type as PIN. Keys pressed on the KeyboardView are
 * forwarded as key-down events into the input field. The OK button drives two steps, with firstPin
 * as the state: empty means the first entry is awaited. A mismatch clears the field, the hint and
 * the button label and returns to the first step.
 */
package com.braverex.util.setting;

import com.braverex.antispam.R;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BasePrefs;
import unnamed.Helpers;
import unnamed.LayoutResources;
import unnamed.PreferenceResources;
import unnamed.ResourceIds;

public class CreateLockPinActivity extends Activity {
	public EditText pinInput;

	public TextView okButton;
	/**
	 * Holds the first entry. Because an empty first entry leaves this empty, the next OK press is
	 * again treated as the first step.
	 */
	public String	firstPin	= "";

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.app_lock_pin_setting);

		LinearLayout loginPinBackground = (LinearLayout) findViewById(ResourceIds.ll_app_lock_pin_background);
		AppUtils.blurWallpaperBackground(this, loginPinBackground);

		okButton = (TextView) findViewById(ResourceIds.tv_app_lock_pin_login);
		okButton.setEnabled(true);
		okButton.setText(getString(R.string.ok));

		KeyboardView keyboardView = (KeyboardView) findViewById(ResourceIds.keyboard_app_lock_pin);
		Keyboard keyboard = new Keyboard(getApplicationContext(), PreferenceResources.keyboard);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setPreviewEnabled(false);
		KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

			@Override
			public void swipeUp() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void onRelease(int primaryCode) {
				// Releasing the key whose code is 66 closes the screen without saving anything.
				if (primaryCode == 66) {
					finish();
				}
			}

			@Override
			public void onPress(int primaryCode) {
				// The keyboard's primary codes are used directly as KeyEvent key codes, so the
				// field receives only what those codes map to. Only key-down events are sent.
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode);
				pinInput.dispatchKeyEvent(keyEvent);

			}

			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
			}
		};
		keyboardView.setOnKeyboardActionListener(keyboardActionListener);

		pinInput = (EditText) findViewById(ResourceIds.et_app_lock_pin_input_password);
		pinInput.setText("");
		// Focus goes to the field so that the dispatched key events land in it.
		pinInput.requestFocus();
		pinInput.setFocusable(true);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first step stores the typed text and clears the field for the confirming
				// entry.
				if (firstPin.equals("") || firstPin == null) {
					firstPin = pinInput.getText().toString();
					pinInput.setText("");
					pinInput.setHint(R.string.login_re_enter_password);
					okButton.setText(getString(R.string.login_re_enter_password));

				} else {
					okButton.setText(getString(R.string.login_re_enter_pass));
					if (firstPin.equals(pinInput.getText().toString())) {
						BasePrefs prefs = AppPrefs.getInstance(getApplicationContext());
						// At this point the typed text equals firstPin, so hashing either gives
						// the same digest.
						String savePin = AppUtils.md5Hex(pinInput.getText().toString().getBytes());
						// The pattern hash entry is overwritten so the stored pattern no longer
						// sits beside the new PIN hash.
						Helpers.putString(prefs.preferences, "KEY_PATTERN_HASH", "");
						Helpers.putString(prefs.preferences, "KEY_PIN_HASH", savePin);
						AppPrefs.getInstance(getApplicationContext()).putString(getString(R.string.key_preference_lock_type), "PIN");
						finish();
					} else {
						// On a mismatch both entries are discarded and the user must type the PIN
						// twice again.
						firstPin = "";
						pinInput.setText("");
						pinInput.setHint(R.string.enter_your_pass);
						okButton.setText(getString(R.string.ok));
						Toast.makeText(getApplicationContext(), getString(R.string.wrong_confirm_pass), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
