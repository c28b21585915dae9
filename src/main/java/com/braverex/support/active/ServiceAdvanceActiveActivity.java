package com.braverex.support.active;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.support.tooltip.accessibility.AccessActiveScrollService;
import com.braverex.support.tooltip.notifylistener.NotifyActiveActivity;
import com.braverex.support.tooltip.usageaccess.UsageAccessActiveActivity;

import unnamed.AppUtils;

/**
 * Step guide for the three special accesses the app checks (notification access, usage access,
 * accessibility). Each visit shows the first one still off; "OK" opens its guide. The screen
 * closes by itself once all three are on.
 */
public class ServiceAdvanceActiveActivity extends Activity {

    public static final int STEPS = 3;

    public int step;
    public TextView stepText, stepCompleteText, contentText;
    public ProgressBar stepProgress;

    // Index of the first access still off, or STEPS when all are on.
    public int findStep() {
        if (!AppUtils.isNotificationListenerEnabled(this)) {
            return 0;
        }
        if (!AppUtils.hasUsageStatsAccess(this)) {
            return 1;
        }
        if (!AppUtils.isAccessibilityServiceEnabled(this)) {
            return 2;
        }
        return STEPS;
    }

    public int countDone() {
        int done = 0;
        if (AppUtils.isNotificationListenerEnabled(this)) done++;
        if (AppUtils.hasUsageStatsAccess(this)) done++;
        if (AppUtils.isAccessibilityServiceEnabled(this)) done++;
        return done;
    }

    public void openGuide() {
        if (step == 0) {
            Intent intent = new Intent(this, NotifyActiveActivity.class);
            intent.putExtra("NOTIFY_ACCESS", getString(R.string.enable_access_notifi));
            startActivity(intent);
        } else if (step == 1) {
            Intent intent = new Intent(this, UsageAccessActiveActivity.class);
            intent.putExtra("USAGE_ACCESS", getString(R.string.enable_access_usage));
            startActivity(intent);
        } else if (step == 2) {
            Intent settings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(settings);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            Intent tooltip = new Intent(this, AccessActiveScrollService.class);
            tooltip.putExtra("Screen Height", metrics.heightPixels);
            tooltip.putExtra("Statusbar Height", frame.top);
            tooltip.putExtra("Samsung Accessibility", getString(R.string.enable_access_accessibility));
            startService(tooltip);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_advance_active);
        stepText = findViewById(R.id.tv_activity_service_advance_active_step);
        stepCompleteText = findViewById(R.id.tv_activity_service_advance_active_step_complete);
        contentText = findViewById(R.id.tv_activity_service_advance_active_content);
        stepProgress = findViewById(R.id.pb_activity_service_advance_active_step_complete);
        stepProgress.setMax(STEPS);
        findViewById(R.id.b_activity_service_advance_active_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuide();
            }
        });
        findViewById(R.id.b_activity_service_advance_active_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        step = findStep();
        if (step == STEPS) {
            finish();
            return;
        }
        int done = countDone();
        stepProgress.setProgress(done);
        stepCompleteText.setText(getString(R.string.service_advance_step_complete, done, STEPS));
        stepText.setText(getString(R.string.service_advance_step, step + 1, STEPS));
        int[] contents = {R.string.service_advance_notify, R.string.service_advance_usage,
                R.string.service_advance_accessibility};
        contentText.setText(contents[step]);
    }
}
