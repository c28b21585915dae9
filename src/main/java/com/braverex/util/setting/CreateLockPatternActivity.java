package com.braverex.util.setting;

import com.braverex.antispam.R;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braverex.util.view.pattern.PatternView;

import java.util.List;

import unnamed.AppUtils;
import unnamed.LayoutResources;
import unnamed.ResourceIds;

public class CreateLockPatternActivity extends Activity {
	public PatternView patternView;
	public TextView noteView;
	public String pendingPattern;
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
			}

			@Override
			public void onPatternStart() {
			}
		});

	}
}
