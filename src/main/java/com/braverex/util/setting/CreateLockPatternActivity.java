/*
 * Lets the user draw an unlock pattern twice and, when both drawings match, stores an MD5 hex
 * digest of the pattern in preferences and records the lock type as PATTERN. The board's listener
 * drives a two-step state held in pendingPattern: null means the first drawing is awaited, and
 * non-null means the confirming drawing is awaited. A mismatch returns to the first step.
 */
package com.braverex.util.setting;

import com.braverex.antispam.R;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.util.view.pattern.PatternView;

import java.util.List;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BasePrefs;
import unnamed.Helpers;
import unnamed.LayoutResources;
import unnamed.ResourceIds;

public class CreateLockPatternActivity extends Activity {
	public PatternView patternView;
	public TextView noteView;
	/**
	 * First drawing encoded as a digit string; null until drawn and reset to null after a
	 * mismatching confirmation.
	 */
	public String pendingPattern;
	/**
	 * Becomes true only after a confirmed pattern has been saved, just before the screen closes.
	 */
	public boolean patternSet = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.app_lock_pattern_setting);
		LinearLayout background = (LinearLayout) findViewById(ResourceIds.ll_app_lock_pattern_background);
		AppUtils.blurWallpaperBackground(this, background);
		noteView = (TextView) findViewById(ResourceIds.tv_app_lock_pattern_note);
		noteView.setText(getString(R.string.create_pattern));
		patternView = (PatternView) findViewById(ResourceIds.pv_app_lock_pattern_board);
		patternView.setOnPatternListener(new PatternView.OnPatternListener() {

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternDetected(List<PatternView.Cell> pattern) {
				StringBuilder cells = new StringBuilder();
				for (PatternView.Cell cell : pattern) {
					// Each cell becomes its index on a grid three cells wide, so the diagonal
					// (0,0),(1,1),(2,2) encodes as "048".
					cells.append(cell.row * 3 + cell.column);
				}
				if (pendingPattern == null) {
					pendingPattern = cells.toString();
					noteView.setText(getString(R.string.confirm_pattern));
				} else if (pendingPattern.equals(cells.toString())) {
					BasePrefs prefs = AppPrefs.getInstance(getApplicationContext());
					// The PIN hash entry is overwritten so the stored PIN no longer sits beside
					// the new pattern hash.
					Helpers.putString(prefs.preferences, "KEY_PIN_HASH", "");
					Helpers.putString(prefs.preferences, "KEY_PATTERN_HASH", AppUtils.md5Hex(pendingPattern.getBytes()));
					AppPrefs.getInstance(getApplicationContext()).putString(getString(R.string.key_preference_lock_type), "PATTERN");
					patternSet = true;
					finish();
				} else {
					pendingPattern = null;
					noteView.setText(getString(R.string.create_pattern));
					Toast.makeText(getApplicationContext(), getString(R.string.wrong_confirm_pattern), Toast.LENGTH_SHORT).show();
				}
				// The board is cleared after every detection, whether it was a first drawing, a
				// match or a mismatch.
				patternView.clearPattern();
			}

			@Override
			public void onPatternStart() {
			}
		});

	}
}
