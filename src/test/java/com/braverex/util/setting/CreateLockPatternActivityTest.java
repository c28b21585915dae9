package com.braverex.util.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.braverex.antispam.R;
import com.braverex.util.view.pattern.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmptyWallpaperShadow.class)
public class CreateLockPatternActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private CreateLockPatternActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = Robolectric.buildActivity(CreateLockPatternActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Draws through the dots numbered 0..8 (row * 3 + column), one finger stroke.
    private void draw(int... dots) {
        PatternView board = activity.patternView;
        float third = board.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            board.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action,
                    third * (dot % 3) + third / 2, third * (dot / 3) + third / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternDrawnTwiceIsStoredAsItsMd5() {
        // 0 to 2 passes over 1, which joins the pattern: 0 1 2 5 8
        draw(0, 2, 5, 8);
        assertEquals(app.getString(R.string.confirm_pattern), activity.noteView.getText().toString());
        assertFalse(activity.isFinishing());
        draw(0, 1, 2, 5, 8);
        // md5 of "01258"
        assertEquals("82479eb5db0e532600e10471051dde3a", prefs.getString("KEY_PATTERN_HASH", null));
        assertEquals("", prefs.getString("KEY_PIN_HASH", null));
        assertEquals("PATTERN", prefs.getString(app.getString(R.string.key_preference_lock_type), null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternThatIsNotConfirmedIsNotStored() {
        draw(0, 1, 2, 5);
        draw(6, 7, 8, 5);
        assertEquals(null, prefs.getString("KEY_PATTERN_HASH", null));
        assertEquals(app.getString(R.string.create_pattern), activity.noteView.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
