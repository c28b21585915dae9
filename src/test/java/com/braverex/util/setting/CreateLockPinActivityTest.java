package com.braverex.util.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;

import com.braverex.antispam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmptyWallpaperShadow.class)
public class CreateLockPinActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private CreateLockPinActivity activity;
    private KeyboardView.OnKeyboardActionListener keys;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = Robolectric.buildActivity(CreateLockPinActivity.class).setup().get();
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(activity.findViewById(R.id.keyboard_app_lock_pin));
    }

    // Types the digits on the keyboard of xml/keyboard, then taps the OK text.
    private void enter(String pin) {
        Keyboard keyboard = ((KeyboardView) activity.findViewById(R.id.keyboard_app_lock_pin)).getKeyboard();
        for (char digit : pin.toCharArray()) {
            for (Keyboard.Key key : keyboard.getKeys()) {
                if (String.valueOf(digit).equals(key.label)) {
                    keys.onPress(key.codes[0]);
                }
            }
        }
        activity.okButton.performClick();
    }

    @Test
    public void pinEnteredTwiceIsStoredAsItsMd5() {
        enter("1234");
        assertEquals("", activity.pinInput.getText().toString());
        enter("1234");
        assertEquals("81dc9bdb52d04dc20036dbd8313ed055", prefs.getString("KEY_PIN_HASH", null));
        assertEquals("", prefs.getString("KEY_PATTERN_HASH", null));
        assertEquals("PIN", prefs.getString(app.getString(R.string.key_preference_lock_type), null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinThatIsNotConfirmedIsNotStored() {
        enter("1234");
        enter("4321");
        assertEquals(null, prefs.getString("KEY_PIN_HASH", null));
        assertEquals("", activity.firstPin);
        assertEquals(false, activity.isFinishing());
    }
}
