package com.braverex.support.active;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.braverex.antispam.R;

import unnamed.ActivityClickListener;
import unnamed.PermissionAccessClickListener;
import unnamed.PermissionUtils;

/**
 * The permission screen for when notification access is needed too: "Allow" has the system grant
 * the app's default permissions (PermissionAccessClickListener), "Cancel" goes back as denied.
 */
public class PermissionAccessBphoneActivity extends Activity {

    public int deny;

    public static void handleDenyFor(PermissionAccessBphoneActivity activity) {
        PermissionAccessActivity.finishDenied(activity, activity.deny);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_access);
        deny = getIntent().getIntExtra("is_deny_goto_back", 0);
        StringBuilder content = new StringBuilder(getString(R.string.permission_access_content));
        for (String permission : PermissionAccessActivity.findMissingPermissions(this)) {
            content.append('\n').append(permission.substring(permission.lastIndexOf('.') + 1));
        }
        content.append('\n').append(getString(R.string.enable_access_notifi));
        ((TextView) findViewById(R.id.tv_activity_permission_access_content)).setText(content);
        findViewById(R.id.b_activity_permission_access_ok).setOnClickListener(new PermissionAccessClickListener(this));
        findViewById(R.id.b_activity_permission_access_cancel).setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.hasAllPermissions(this, true)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
