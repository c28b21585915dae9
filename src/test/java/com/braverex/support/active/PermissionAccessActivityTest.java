package com.braverex.support.active;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braverex.antispam.R;
import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PermissionAccessActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
        AppPrefs.getInstance(app).preferences.edit().putString("HavePhoneNumber", "0901234567").commit();
    }

    @Test
    public void backupPanelAsksForTheMissingPermissionsAndClosesWhenDenied() {
        Intent openBackup = new Intent(app, BMSActivity.class).putExtra("backup", true);
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class, openBackup).setup().get();
        assertEquals(View.VISIBLE, main.backupOpenLayout.getVisibility());
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(main).getNextStartedActivityForResult();
        } while (request.requestCode != 9191);
        assertEquals(PermissionAccessActivity.class.getName(), request.intent.getComponent().getClassName());

        PermissionAccessActivity guide = Robolectric.buildActivity(PermissionAccessActivity.class, request.intent)
                .setup().get();
        String content = ((TextView) guide.findViewById(R.id.tv_activity_permission_access_content)).getText().toString();
        assertTrue(content, content.contains("READ_SMS") && content.contains("READ_CONTACTS")
                && content.contains("READ_CALL_LOG") && content.contains("ANSWER_PHONE_CALLS") && content.contains("RECEIVE_SMS"));
        guide.findViewById(R.id.b_activity_permission_access_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PermissionAccessActivity.PERMISSIONS,
                shadowOf(guide).getLastRequestedPermission().requestedPermissions);

        guide.findViewById(R.id.b_activity_permission_access_cancel).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(guide).getResultIntent());
        assertEquals(View.GONE, main.backupOpenLayout.getVisibility());
    }

    @Test
    public void guideIsGoneOnceEverythingIsGranted() {
        ActivityController<PermissionAccessActivity> controller = Robolectric.buildActivity(
                PermissionAccessActivity.class, new Intent(app, PermissionAccessActivity.class)).setup();
        assertEquals(false, controller.get().isFinishing());
        shadowOf(app).grantPermissions(PermissionAccessActivity.PERMISSIONS);
        controller.pause().resume();
        // the overlay permission is still missing
        assertEquals(false, controller.get().isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        controller.pause().resume();
        // without the call log, blocking never sees the caller's number
        assertEquals(false, controller.get().isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }
}
