package com.braverex.support.active;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.braverex.antispam.R;

import java.util.ArrayList;

import unnamed.PermissionClickListener;
import unnamed.PermissionUtils;

/**
 * Lists the runtime permissions the app still lacks and asks for them. It closes with RESULT_OK
 * once all are granted; "Cancel" closes it with the caller's "is_deny_goto_back" value, so
 * BMSActivity (request 9191) can close the panel that needed them.
 */
public class PermissionAccessActivity extends Activity {

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.RECEIVE_SMS
    };

    public ArrayList<String> missingPermissions;
    public int deny;
    public TextView contentText;

    public static ArrayList<String> findMissingPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils.hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    // Closes with the caller's deny flag, so a caller that asked for a result can go back.
    public static void finishDenied(Activity activity, int deny) {
        Intent data = new Intent();
        data.putExtra("is_deny_goto_back", deny);
        activity.setResult(RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_access);
        deny = getIntent().getIntExtra("is_deny_goto_back", 0);
        contentText = findViewById(R.id.tv_activity_permission_access_content);
        findViewById(R.id.b_activity_permission_access_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (missingPermissions.size() > 0) {
                    new AlertDialog.Builder(PermissionAccessActivity.this).setMessage(contentText.getText())
                            .setPositiveButton(R.string.permission_access_allow,
                                    new PermissionClickListener(PermissionAccessActivity.this)).show();
                } else if (!PermissionUtils.canDrawOverlays(PermissionAccessActivity.this)) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                }
            }
        });
        findViewById(R.id.b_activity_permission_access_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDenied(PermissionAccessActivity.this, deny);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.hasAllPermissions(this, false)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        missingPermissions = findMissingPermissions(this);
        StringBuilder content = new StringBuilder(getString(R.string.permission_access_content));
        for (String permission : missingPermissions) {
            content.append('\n').append(permission.substring(permission.lastIndexOf('.') + 1));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.canDrawOverlays(this)) {
            content.append('\n').append("SYSTEM_ALERT_WINDOW");
        }
        contentText.setText(content);
    }
}
