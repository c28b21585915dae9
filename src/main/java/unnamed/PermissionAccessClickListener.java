/*
 * Click handler that grants the app's default permissions through PermissionUtils, using the
 * application context, and then finishes the activity it was built with.
 */
package unnamed;

import android.view.View;

import com.braverex.support.active.PermissionAccessBphoneActivity;

public class PermissionAccessClickListener implements View.OnClickListener {
    public final PermissionAccessBphoneActivity activity;

    public PermissionAccessClickListener(PermissionAccessBphoneActivity permissionAccessBphoneActivity) {
        this.activity = permissionAccessBphoneActivity;
    }

    @Override
    public void onClick(View view) {
        PermissionUtils.grantDefaultPermissions(this.activity.getApplicationContext());
        this.activity.finish();
    }
}
